/*
 * Request that carries exercise data: a TbExercise record, an exercise id, an array of files and a
 * Short exercise-type code. Each is a plain field with a getter and setter, and nothing checks the
 * values or how they relate to each other.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbExercise;

import java.io.File;

public class ExerciseReq extends RequestMsg {
	private TbExercise 	tbExercise;
	private Integer exerciseId;
	/**
	 * The setter keeps the caller's array reference rather than a copy, so later changes to that
	 * array show through here.
	 */
	private File[] files;
	private Short          exerciseType;   //训练情况
	public TbExercise getTbExercise() {
		return tbExercise;
	}
	public void setTbExercise(TbExercise tbExercise) {
		this.tbExercise = tbExercise;
	}
	public Integer getExerciseId() {
		return exerciseId;
	}
	public void setExerciseId(Integer exerciseId) {
		this.exerciseId = exerciseId;
	}
	public File[] getFiles() {
		return files;
	}
	public void setFiles(File[] files) {
		this.files = files;
	}
	public Short getExerciseType() {
		return exerciseType;
	}
	public void setExerciseType(Short exerciseType) {
		this.exerciseType = exerciseType;
	}

}
