/*
 * Fetches a run log list through IRunLog.getRunLogList and returns the reply's future to
 * HttpRequestTask.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class RunLogListTask extends HttpRequestTask<Object> {
	public RunLogListTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		Future<Result> future = null;
		IRunLog iRunLog = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
		// Flags 1000 and 1001 send the same call. Any other flag returns null without a request,
		// and a parameter that is not a RunLogReq throws ClassCastException.
		if(requestFlag==1000 || requestFlag==1001){
			
			RunLogResp listResp = iRunLog.getRunLogList((RunLogReq)reqParameter);
			AppLog.debug("http_log", "request method:IRunLog/getRunLogList");
			future = listResp.getFuture();
		}
		return future;
	}
}
