/*
 * Reply that returns one RunLog summary object.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.entity.RunLog;

public class RunLogCntResp extends ResponseMsg {
	private RunLog runLog; //用户跑步信息实体类
	public RunLog getRunLog() {
		return runLog;
	}
	public void setRunLog(RunLog runLog) {
		this.runLog = runLog;
	}

}
