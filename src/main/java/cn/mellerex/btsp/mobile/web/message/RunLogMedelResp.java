/*
 * Reply that pairs each of four maximum values with a String time for when it was recorded. All
 * eight fields are boxed objects, so any may be null, and nothing ties a value to its time except
 * the caller setting both.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RunLogMedelResp extends ResponseMsg {
	//最大速率
	private Double Max_Speed;
	/**
	 * This is set by its own setter, separate from Max_Speed, so the caller must fill both to keep
	 * the pair consistent.
	 */
	private String MaxSpeedCreateTime;
	//最大消耗热量
	private Integer Max_Kio;
    private String MaxKioCreateTime;
	//最大跑步距离
    private Double Max_Length;
    private String MaxLengthCreateTime;
	//最大跑步时间
    private Integer Max_UseTime;
    private String MaxUseTimeCreateTime;
	/**
	 * The accessor names copy the underscored field names; under JavaBeans naming, getMax_Speed
	 * gives a property named max_Speed.
	 */
	public Double getMax_Speed() {
		return Max_Speed;
	}
	public void setMax_Speed(Double max_Speed) {
		Max_Speed = max_Speed;
	}
	public String getMaxSpeedCreateTime() {
		return MaxSpeedCreateTime;
	}
	public void setMaxSpeedCreateTime(String maxSpeedCreateTime) {
		MaxSpeedCreateTime = maxSpeedCreateTime;
	}
	/**
	 * Like the other maximums, this is an Integer, so an unset value is null rather than 0.
	 */
	public Integer getMax_Kio() {
		return Max_Kio;
	}
	public void setMax_Kio(Integer max_Kio) {
		Max_Kio = max_Kio;
	}
	public String getMaxKioCreateTime() {
		return MaxKioCreateTime;
	}
	public void setMaxKioCreateTime(String maxKioCreateTime) {
		MaxKioCreateTime = maxKioCreateTime;
	}
	public Double getMax_Length() {
		return Max_Length;
	}
	public void setMax_Length(Double max_Length) {
		Max_Length = max_Length;
	}
	public String getMaxLengthCreateTime() {
		return MaxLengthCreateTime;
	}
	public void setMaxLengthCreateTime(String maxLengthCreateTime) {
		MaxLengthCreateTime = maxLengthCreateTime;
	}
	public Integer getMax_UseTime() {
		return Max_UseTime;
	}
	public void setMax_UseTime(Integer max_UseTime) {
		Max_UseTime = max_UseTime;
	}
	public String getMaxUseTimeCreateTime() {
		return MaxUseTimeCreateTime;
	}
	public void setMaxUseTimeCreateTime(String maxUseTimeCreateTime) {
		MaxUseTimeCreateTime = maxUseTimeCreateTime;
	}
	

}
