/*
 * Carries a runner's summed run statistics, split time parts, start date, map data and personal
 * bests as one value object. Most figures are strings, so callers format them before setting and
 * must parse them for any arithmetic. minKilo, longestDistance, fastestKilometer and longestTime
 * are nullable wrappers instead. No field depends on another; each accessor only reads or writes
 * its own value.
 */
package cn.mellerex.btsp.mobile.entity;

/**
 * <p>
 * <strong>跑步记录日志</strong>
 * </p>
 */
public class RunLog {
	/** 跑量总计 */
	private String runLengthCnt;
	/** 用时总计 */
	private String useTimeCnt;
	/** 消耗卡路里 */
	private String caloryCnt;
	/** 平均速度 */
	private String avgKm;
	/** 跑步总数量 */
	private String runCnt;
	/** 小时 */
	private String hour;
	/** 分钟 */
	private String minute;
	/** 秒 */
	private String second;
	/** 跑步开始日期 */
	private String startDate;
	/** 最值配速 */
	private Double minKilo;
	/** 地图坐标集合 */
	private String mapInformations;
	/** 足迹地图标识 */
	private String existsMap;
	/** 轨迹地图缩放级别 */
	private String scale;
	/** 最快公里 */
	private Integer fastestKilometer;
	/** 最长用时 */
	private Integer longestTime;
	/** 最长里程 */
	private Double longestDistance;
	/** 最快公里平均速度值 */
	private String maxAvgkm;

	public String getRunLengthCnt() {
		return runLengthCnt;
	}

	public void setRunLengthCnt(String runLengthCnt) {
		this.runLengthCnt = runLengthCnt;
	}

	public String getUseTimeCnt() {
		return useTimeCnt;
	}

	public void setUseTimeCnt(String useTimeCnt) {
		this.useTimeCnt = useTimeCnt;
	}

	public String getCaloryCnt() {
		return caloryCnt;
	}

	public void setCaloryCnt(String caloryCnt) {
		this.caloryCnt = caloryCnt;
	}

	public String getAvgKm() {
		return avgKm;
	}

	public void setAvgKm(String avgKm) {
		this.avgKm = avgKm;
	}

	public String getRunCnt() {
		return runCnt;
	}

	public void setRunCnt(String runCnt) {
		this.runCnt = runCnt;
	}

	public String getHour() {
		return hour;
	}

	/**
	 * hour, minute and second are three separate strings, and nothing here checks that together
	 * they agree with useTimeCnt.
	 */
	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * minKilo and the other boxed fields stay null until set, so unboxing a getter's result
	 * without a null check throws NullPointerException.
	 */
	public Double getMinKilo() {
		return minKilo;
	}

	public void setMinKilo(Double minKilo) {
		this.minKilo = minKilo;
	}

	public String getMapInformations() {
		return mapInformations;
	}

	/**
	 * The whole coordinate collection travels as one string, so its layout is fixed by whoever
	 * sets it and nothing here parses or validates it.
	 */
	public void setMapInformations(String mapInformations) {
		this.mapInformations = mapInformations;
	}

	public String getExistsMap() {
		return existsMap;
	}

	public void setExistsMap(String existsMap) {
		this.existsMap = existsMap;
	}

	/**
	 * scale is a string, so a zoom level must be converted by the caller before it can be used as
	 * a number.
	 */
	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public Integer getFastestKilometer() {
		return fastestKilometer;
	}

	public void setFastestKilometer(Integer fastestKilometer) {
		this.fastestKilometer = fastestKilometer;
	}

	public Integer getLongestTime() {
		return longestTime;
	}

	public void setLongestTime(Integer longestTime) {
		this.longestTime = longestTime;
	}

	public Double getLongestDistance() {
		return longestDistance;
	}

	public void setLongestDistance(Double longestDistance) {
		this.longestDistance = longestDistance;
	}

	/**
	 * maxAvgkm is a preformatted string, while fastestKilometer is an Integer. The two are set
	 * independently and nothing keeps them consistent.
	 */
	public String getMaxAvgkm() {
		return maxAvgkm;
	}

	public void setMaxAvgkm(String maxAvgkm) {
		this.maxAvgkm = maxAvgkm;
	}

}
