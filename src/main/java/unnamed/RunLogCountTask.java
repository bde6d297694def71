/*
 * Asks the server for a run log count. executeRequest builds an IRunLog stub on runnerApiUrl,
 * passes the RunLogCntReq to getRunLogCnt, logs the method name and returns the response's Future.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.RunLogCntReq;
import cn.mellerex.btsp.mobile.web.message.RunLogCntResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 跑步次数（日志次数）
 * 
 */
public class RunLogCountTask extends HttpRequestTask<RunLogCntReq> {

	public RunLogCountTask(int flagInfo, RunLogCntReq reqParameter,
			Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(RunLogCntReq reqParameter) {

		IRunLog iRunLog = JSONServiceProxyFactory.createStub(
				AppConfig.runnerApiUrl, IRunLog.class);
		RunLogCntResp resp = iRunLog.getRunLogCnt(reqParameter);
		AppLog.debug("http_log", "request method:IRunLog/getRunLogCnt");
		return resp.getFuture();
	}
}
