/*
 * Event detail reply. It carries one TbEvent together with lists of comments, themes and
 * equipment, each an independent field left null until its setter is called.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbComment;
import cn.mellerex.btsp.mobile.model.TbEquipment;
import cn.mellerex.btsp.mobile.model.TbEvent;
import cn.mellerex.btsp.mobile.model.TbTheme;

import java.util.List;

public class RunnerEventResp extends ResponseMsg {
	
	private TbEvent event;
	/**
	 * The lists are stored by reference, so changes the caller makes after setting them still show
	 * in this reply.
	 */
	private List<TbComment> comments;
	private List<TbTheme> themes;
	private List<TbEquipment> equipments;
	public List<TbEquipment> getEquipments() {
		return equipments;
	}
	public void setEquipments(List<TbEquipment> equipments) {
		this.equipments = equipments;
	}
	public List<TbTheme> getThemes() {
		return themes;
	}
	public void setThemes(List<TbTheme> themes) {
		this.themes = themes;
	}
	public List<TbComment> getComments() {
		return comments;
	}
	public void setComments(List<TbComment> comments) {
		this.comments = comments;
	}

	public TbEvent getEvent() {
		return event;
	}
	public void setEvent(TbEvent event) {
		this.event = event;
	}

}
