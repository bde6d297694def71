/*
 * Runner-circle reply. It combines a list of TbEvent entries, a friendship flag and one RunLog
 * summary, each set independently.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbEvent;

import java.util.List;

public class RunnerCircleResp extends ResponseMsg {
	
	private List<TbEvent> events;
	/**
	 * Because this is a boxed Boolean, an unset value is null, which is neither true nor false;
	 * its getter is named getIsFriend.
	 */
	private Boolean isFriend;              // 是否是好友
	private RunLog runLog;


	public List<TbEvent> getEvents() {
		return events;
	}

	public void setEvents(List<TbEvent> events) {
		this.events = events;
	}

	

	public Boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Boolean isFriend) {
		this.isFriend = isFriend;
	}

	public RunLog getRunLog() {
		return runLog;
	}

	public void setRunLog(RunLog runLog) {
		this.runLog = runLog;
	}

}
