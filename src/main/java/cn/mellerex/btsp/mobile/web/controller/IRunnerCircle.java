/*
 * Contract for the runner-circle feed. Its single method declares throws Exception, which callers
 * must catch or propagate.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.RunnerCircleReq;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleResp;

public interface IRunnerCircle {
	/** 跑友圈动态 */
	public RunnerCircleResp RunnerCircleEvent(RunnerCircleReq req) throws Exception;
}
