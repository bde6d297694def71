/*
 * Comment on an event: the Integer eventId it targets and the TbComment to send.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbComment;

public class RunnerCommentReq extends RequestMsg {
	private Integer eventId;
	private TbComment comment;

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public TbComment getComment() {
		return comment;
	}

	public void setComment(TbComment comment) {
		this.comment = comment;
	}
}
