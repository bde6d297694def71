/*
 * Serializable bean that describes an exercise event beside one user's link to it. The event part
 * is its id, name, pic, num, place and three timestamps; the user part is userId, participateId
 * and participateWay. All fields are wrapper or reference types, so any that a response leaves out
 * stays null. There is no logic beyond getters and setters.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class TbExercise implements Serializable {
	/**
	 * userId, participateId and id are all Integer, so swapping two of them when mapping compiles
	 * without error; keep them apart by name.
	 */
	private Integer userId;
	private Integer participateId;
	private Integer id;
	private String name;
	private String pic;
	private Integer num;
	/**
	 * startTime, endTime and exerciseStartTime are separate Timestamps, and nothing here checks
	 * how they are ordered.
	 */
	private Timestamp startTime;
	private Timestamp endTime;
	private Timestamp exerciseStartTime;
	private String place;
	private String participateWay;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getParticipateId() {
		return participateId;
	}

	public void setParticipateId(Integer participateId) {
		this.participateId = participateId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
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

	public Timestamp getExerciseStartTime() {
		return exerciseStartTime;
	}

	public void setExerciseStartTime(Timestamp exerciseStartTime) {
		this.exerciseStartTime = exerciseStartTime;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getParticipateWay() {
		return participateWay;
	}

	public void setParticipateWay(String participateWay) {
		this.participateWay = participateWay;
	}
}
