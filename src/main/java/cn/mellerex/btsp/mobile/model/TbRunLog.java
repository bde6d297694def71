/*
 * Records one run: distance, duration in seconds, start time, calories, speeds, the user, a map
 * string, a road type and id, a medal, and a coordinate grid, with an optional link to a
 * TbRunRelease. Each constructor fills a different subset (full stats, only the release, or only
 * id and run time) and leaves the rest null. TbRunRelease can point back here through its own
 * tbRunLog field, but neither side sets the other.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>
 * <strong>跑步日志类</strong>
 * </p>
 */
public class TbRunLog implements Serializable {

	/** 跑步心情 */
	private TbRunRelease runRelease;
	
	/** 主键ID */
	private Integer id;
	/** 心情表情 */
	private Integer mood;
	/** 跑步长度 */
	private Double runLength;
	/** 用时 单位s*/
	private Integer useTime;
	/** 跑步时间 */
	private Timestamp runTime;
	/** 卡路里 */
	private Double calory;
	/** 速度 */
	private Double speed;
	/** 平均速度 */
	private Double avgSpeed;
	/** 用户Id */
	private Integer userId;
	/** 跑步地图经纬度坐标 */
	private String runMap;
	/** 绿道链接类型 */
	private Integer roadType;
	
	private Integer roadId;
	
	private String medal;
	
	/**
	 * Starts as an empty outer array, not null, so code can read its length without a check until
	 * setCoordinate stores something else, which may include null.
	 */
	private Integer[][] coordinate = new Integer[0][];
	

	// 构造函数
	public TbRunLog() {
	}

	public TbRunLog(TbRunRelease runRelease) {
		this.runRelease = runRelease;
	}

	/**
	 * Takes the run figures in the order id, mood, length, time, calory, speed, average speed, run
	 * time, user, map and road type. runRelease, roadId and medal are not set, and coordinate
	 * keeps its empty default.
	 */
	public TbRunLog(Integer id,Integer mood,Double runLength,Integer useTime,Double calory,Double speed,Double avgSpeed,Timestamp runTime,Integer userId,String runMap,Integer roadType)
	{
		this.id = id;
		this.mood = mood;
		this.runLength = runLength;
		this.useTime = useTime;
		this.calory = calory;
		this.speed = speed;
		this.avgSpeed = avgSpeed;
		this.runTime = runTime;
		this.userId = userId;
		this.runMap = runMap;
		this.roadType = roadType;
	}
	
	/**
	 * Only id and runTime are filled; every other boxed field stays null.
	 */
	public TbRunLog(Integer id,Timestamp runTime)
	{
		this.id = id;
		this.runTime = runTime;
	}
	
	// get && set 方法
	/**
	 * get方法. (跑步心情).
	 * 
	 * @return : TbRunRelease
	 */
	public TbRunRelease getRunRelease() {
		return this.runRelease;
	}
	public void setRunRelease(TbRunRelease runRelease) {
		this.runRelease = runRelease;
	}
	
	/**
	 * get方法. (主键ID).
	 * 
	 * @return : Integer
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * set方法.
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getMood() {
		return this.mood;
	}
	public void setMood(Integer mood) {
		this.mood = mood;
	}
	
	public Double getRunLength() {
		return this.runLength;
	}
	public void setRunLength(Double runLength) {
		this.runLength = runLength;
	}
	
	/**
	 * useTime counts seconds, so 3725 means 1 hour, 2 minutes and 5 seconds.
	 */
	public Integer getUseTime() {
		return this.useTime;
	}
	public void setUseTime(Integer useTime) {
		this.useTime = useTime;
	}
	
	public Double getCalory() {
		return this.calory;
	}
	public void setCalory(Double calory) {
		this.calory = calory;
	}
	
	public Double getSpeed() {
		return this.speed;
	}
	public void setSpeed(Double speed) {
		this.speed = speed;
	}
	
	public Double getAvgSpeed() {
		return this.avgSpeed;
	}
	public void setAvgSpeed(Double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	
	public Timestamp getRunTime() {
		return this.runTime;
	}
	public void setRunTime(Timestamp runTime) {
		this.runTime = runTime;
	}
	
	public Integer getUserId() {
		return this.userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	public String getRunMap() {
		return this.runMap;
	}
	public void setRunMap(String runMap) {
		this.runMap = runMap;
	}
	
	public Integer getRoadType() {
		return this.roadType;
	}
	public void setRoadType(Integer roadType) {
		this.roadType = roadType;
	}

	public Integer getRoadId() {
		return roadId;
	}

	public void setRoadId(Integer roadId) {
		this.roadId = roadId;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public Integer[][] getCoordinate() {
		return coordinate;
	}

	/**
	 * The array is stored as given, not copied, so later changes by the caller are visible through
	 * getCoordinate.
	 */
	public void setCoordinate(Integer[][] coordinate) {
		this.coordinate = coordinate;
	}
}
