/*
 * Sends a RunnerCircleReq through IRunnerCircle.RunnerCircleEvent and returns the reply's future
 * to HttpRequestTask. Flags 1000 and 1001 run the identical call. Any other flag, a parameter that
 * is not a RunnerCircleReq, or a failing call gives a null future, and exceptions are only
 * printed.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerCircle;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleReq;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

public class RunnerCircleTask extends HttpRequestTask<Object>{
	private static final String logTag = "http_log";

	public RunnerCircleTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}
	
	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		IRunnerCircle ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerCircle.class);
		RunnerCircleResp circleResp = null;
		Future<Result> future = null;
		Gson gson = new Gson();
		// This line runs for every flag, so the method name is logged even when no call is made,
		// and twice when one is.
		AppLog.debug(logTag, "request method:IRunnerCircle/RunnerCircleEvent");
		try {
			if (1001 == requestFlag) {
				circleResp = ser.RunnerCircleEvent((RunnerCircleReq) reqParameter);
				AppLog.debug(logTag, "request method:IRunnerCircle/RunnerCircleEvent");
				future = circleResp.getFuture();
			} 
		
			else if (1000 == requestFlag) {
				circleResp = ser.RunnerCircleEvent((RunnerCircleReq) reqParameter);
				AppLog.debug(logTag, "request method:IRunnerCircle/RunnerCircleEvent");
				future = circleResp.getFuture();
			} 
		} catch (Exception e) {
			e.printStackTrace();			
		} 
		return future;
	}
}
