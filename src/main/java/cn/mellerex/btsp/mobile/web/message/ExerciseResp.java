/*
 * Exercise reply that can hold a single TbExercise, a list of them and a participation status
 * string.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbExercise;

import java.util.List;

public class ExerciseResp extends ResponseMsg {
	/**
	 * The single record and the list are independent fields; whichever one is not set stays null.
	 */
	private TbExercise tbExercise;
	private List<TbExercise> tbExerciseList;
	private String isParticipate;				//是否参与训练计划  0：未参与  1：已参与  2:已过期
	public TbExercise getTbExercise() {
		return tbExercise;
	}
	public void setTbExercise(TbExercise tbExercise) {
		this.tbExercise = tbExercise;
	}
	public List<TbExercise> getTbExerciseList() {
		return tbExerciseList;
	}
	public void setTbExerciseList(List<TbExercise> tbExerciseList) {
		this.tbExerciseList = tbExerciseList;
	}
	public String getIsParticipate() {
		return isParticipate;
	}
	public void setIsParticipate(String isParticipate) {
		this.isParticipate = isParticipate;
	}

}
