/*
 * Contract for event and equipment posts, their comments, and per-user checks for new posts or
 * comments.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.HasNewCommentReq;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentResp;
import cn.mellerex.btsp.mobile.web.message.HasNewEventReq;
import cn.mellerex.btsp.mobile.web.message.HasNewEventResp;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunnerCommentReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventImageReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventResp;

/**
 * Adding an event or equipment takes the image-carrying RunnerEventImageReq and returns a generic
 * ResponseMsg, while lookups, deletions and adding a comment return RunnerEventResp. A comment is
 * added with RunnerCommentReq but deleted with RunnerEventReq, so the comment to delete is
 * identified through that type.
 */
public interface IRunnerEvent {

	/** 添加赛事 */
	public ResponseMsg addTheme(RunnerEventImageReq req);

	/** 查询赛事装备评论基本数据 */
	public RunnerEventResp getEventByEventId(RunnerEventReq req);

	/** 删除赛事 */
	public RunnerEventResp deleteEvent(RunnerEventReq req);

	/** 添加赛事评论 */
	public RunnerEventResp addComment(RunnerCommentReq req);

	/** 查询装备或赛事 */
	public RunnerEventResp getEquipmentOrTheme(RunnerEventReq req);

	/** 删除赛事评论 */
	public RunnerEventResp deleteComment(RunnerEventReq req);

	/** 添加装备 */
	public ResponseMsg addEquipment(RunnerEventImageReq req);

	/** 用户是否有最新动态 */
	public HasNewEventResp userHasNewEvent(HasNewEventReq req);

	/** 用户是否有最新评论 */
	public HasNewCommentResp userHasNewComment(HasNewCommentReq req);
}
