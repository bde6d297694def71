/*
 * Routes one request to the IRunLog service, choosing the remote call by the inherited
 * requestFlag, and returns the reply's future to HttpRequestTask. Each flag expects its own
 * request type: 1111 a RunLogReq for addRunLog, 1112 a RunReleaseImageReq for addRunRelease, 1 a
 * RunLogMedalReq for getRunLogMedal, and 2222 a RunLogDetailReq for addRunLogDetail. Any other
 * flag returns a null future without a call.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunLogDetailReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedalReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedelResp;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.btsp.mobile.web.message.RunReleaseImageReq;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

public class RunLogTask extends HttpRequestTask<Object> {
	private final static String logTag = "http_log";

	public RunLogTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		IRunLog runLogSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
		RunLogResp runLogResp;
		RunLogMedelResp medalResp;
		Future<Result> future = null;
		// There is no catch, so a parameter of the wrong type throws ClassCastException out of
		// executeRequest, and a failing remote call propagates the same way.
		if (1111 == requestFlag) {
			runLogResp = runLogSer.addRunLog((RunLogReq)reqParameter);
			AppLog.debug(logTag, "request method:IRunLog/addRunLog");
			Gson gson = new Gson();
			// The request JSON is logged only after the call returns, so a call that throws is
			// never logged.
			Log.v(logTag , "request:"+gson.toJson(reqParameter));
			future = runLogResp.getFuture();		
		}
		
		else if (1112 == requestFlag) {
			runLogResp = runLogSer.addRunRelease((RunReleaseImageReq)reqParameter);
			AppLog.debug(logTag, "request method:IRunLog/addRunRelease");
			Gson gson = new Gson();
			Log.v(logTag , "request:" + gson.toJson(reqParameter));
			future = runLogResp.getFuture();		
		}
		else if (1 == requestFlag){
			medalResp = runLogSer.getRunLogMedal((RunLogMedalReq)reqParameter);
			AppLog.debug(logTag, "request method:IRunLog/getRunLogMedal");
			Gson gson = new Gson();
			Log.v(logTag , "request:"+gson.toJson(reqParameter));
			future = medalResp.getFuture();
		}
		else if (2222 == requestFlag){
			ResponseMsg detailResp = runLogSer.addRunLogDetail((RunLogDetailReq)reqParameter);
			AppLog.debug(logTag, "request method:IRunLog/addRunLogDetail");
			Gson gson = new Gson();
			Log.v(logTag , "request:"+gson.toJson(reqParameter));
			future = detailResp.getFuture();
		}
		return future;
	}
}
