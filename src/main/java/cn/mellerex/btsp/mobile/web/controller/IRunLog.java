/*
 * Contract covering run records and their details, run posts, feedback, statistics, rankings,
 * medals and exercise matching. Operations on the same topic often share types: every exercise
 * method takes ExerciseReq and three of them return ExerciseResp, while reading and submitting
 * feedback both use OptionFeedBackReq and OptionFeedBackResp.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.ExerciseReq;
import cn.mellerex.btsp.mobile.web.message.ExerciseResp;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackNewReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.btsp.mobile.web.message.RankingUserReq;
import cn.mellerex.btsp.mobile.web.message.RankingUserResp;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunLogCntReq;
import cn.mellerex.btsp.mobile.web.message.RunLogCntResp;
import cn.mellerex.btsp.mobile.web.message.RunLogDetailReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedalReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedelResp;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.btsp.mobile.web.message.RunReleaseImageReq;
import cn.mellerex.btsp.mobile.web.message.RunReleaseReq;
import cn.mellerex.btsp.mobile.web.message.RunReleaseResp;

/**
 * addRunLog, addRunRelease and getRunLogList all return RunLogResp, even though addRunRelease
 * takes a RunReleaseImageReq, so a change to RunLogResp reaches saving a run, saving a post and
 * listing runs. opinionFeedbackNew takes its own OptionFeedBackNewReq but still answers with
 * OptionFeedBackResp. addRunLogDetail and addExercise return only a generic ResponseMsg.
 */
public interface IRunLog {
	/** 保存一次运动的记录，返回一次运动的ID */
	public RunLogResp addRunLog(RunLogReq req);

	/** 保存一条运动的详细记录 */
	public ResponseMsg addRunLogDetail(RunLogDetailReq req);

	/** 保存一条跑步动态 */
	public RunLogResp addRunRelease(RunReleaseImageReq req);

	/** 查询跑步记录 */
	public RunLogResp getRunLogList(RunLogReq req);

	/** 查询跑步动态 */
	public RunReleaseResp getRunReleaseList(RunReleaseReq req);

	/** 查询意见反馈 */
	public OptionFeedBackResp getOpinionFeedback(OptionFeedBackReq req);

	/** 查询跑步数据、运动统计排行、勋章 */
	public RunLogMedelResp getRunLogMedal(RunLogMedalReq req);

	/** 查询跑步数据:累计跑(km)、累计耗时(hour) */
	public RunLogCntResp getRunLogCnt(RunLogCntReq req);

	/** 运动统计排行榜 */
	public RankingUserResp getRankingUser(RankingUserReq req);

	/** 意见反馈 */
	public OptionFeedBackResp opinionFeedback(OptionFeedBackReq req);

	/** 意见反馈2 */
	public OptionFeedBackResp opinionFeedbackNew(OptionFeedBackNewReq req);

	/** 发起运动匹配 */
	public ResponseMsg addExercise(ExerciseReq req);

	/** 查看所有运动匹配列表 */
	public ExerciseResp getExerciseList(ExerciseReq req);

	/** 查看运动匹配详情 */
	public ExerciseResp getExercise(ExerciseReq req);

	/** 参与运动匹配 */
	public ExerciseResp isParticipateExercise(ExerciseReq req);
}
