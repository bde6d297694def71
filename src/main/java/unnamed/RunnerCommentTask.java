/*
 * Posts a comment through IRunnerEvent.addComment when the inherited requestFlag is 1004 and
 * returns the reply's future; other flags return null with no request. It matches CommentRetryTask
 * except for the flag it answers and the request logging.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.RunnerCommentReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 跑者事件任务处理类
 */
public class RunnerCommentTask extends HttpRequestTask<Object> {
	private final static String logTag = "http_log";

	public RunnerCommentTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
    }

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		IRunnerEvent ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/",IRunnerEvent.class);
		RunnerEventResp commentResp = null;
		Future<Result> future = null;
		Gson gson = new Gson();
		// The request JSON is logged before the flag check, so it is written even when no call
		// follows.
		Log.v(logTag , "request:"+gson.toJson(reqParameter));
		// A wrong parameter type or a failing call is printed and ends with a null future.
		try {
			if (1004 == requestFlag) {
				commentResp = ser.addComment((RunnerCommentReq) reqParameter);
				AppLog.debug(logTag, "request method:IRunnerEvent/addComment");
				future = commentResp.getFuture();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		} 
		return future;
	}	
}
