/*
 * Serializable bean for a plan: id, planName, planCycle, weekRate, timesLength, planType, rate,
 * start and end times, desc, content and participant count. UserPlanReq can carry one as its
 * tbUserPlan body. The class has getters and setters only.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class TbUserPlan implements Serializable {
	private Integer id;
	private String planName;
	private Short planCycle;
	/**
	 * planCycle and weekRate are Short, and timesLength and numberOfParticipants are Integer; none
	 * of them is range-checked here, and each stays null until set.
	 */
	private Short weekRate;
	private Integer timesLength;
	/**
	 * Byte, the same type as the planType filter in UserPlanReq, so one value can be passed
	 * between them without conversion.
	 */
	private Byte planType;
	/**
	 * rate is the only primitive field, so it reads 0 when never set, and a caller cannot tell an
	 * unset rate from a real zero.
	 */
	private int rate;
	private Timestamp startTime;
	private Timestamp endTime;
	private String desc;
	private String content;
	private Integer numberOfParticipants;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public Short getPlanCycle() {
		return planCycle;
	}

	public void setPlanCycle(Short planCycle) {
		this.planCycle = planCycle;
	}

	public Short getWeekRate() {
		return weekRate;
	}

	public void setWeekRate(Short weekRate) {
		this.weekRate = weekRate;
	}

	public Integer getTimesLength() {
		return timesLength;
	}

	public void setTimesLength(Integer timesLength) {
		this.timesLength = timesLength;
	}

	public Byte getPlanType() {
		return planType;
	}

	public void setPlanType(Byte planType) {
		this.planType = planType;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getNumberOfParticipants() {
		return numberOfParticipants;
	}

	public void setNumberOfParticipants(Integer numberOfParticipants) {
		this.numberOfParticipants = numberOfParticipants;
	}
}
