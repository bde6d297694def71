/*
 * Sends a like (点赞) to IRunnerEvent and returns the call's Future. It uses the same addComment
 * remote method and RunnerCommentReq body as RunnerCommentDataTask and differs only in expecting
 * flag 1003 instead of 1004.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.RunnerCommentReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class RunnerPriaseDataTask extends BaseRequestTask<Object>{
	
	private static final String HTTP_LOG = "http_log";
	
	public RunnerPriaseDataTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	/*
	 * (non-Javadoc)
	 * @see com.mellerex.runner.webrequest.BaseRequestTask#getFuture(java.lang.Object)
	 */
	@Override
	public Future<Result> getFuture(Object reqParameter) {
		IRunnerEvent ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
		Future<Result> future = null;
		try {
			//点赞请求
			if (1003 == mFlagInfo) {
				RunnerEventResp resp = ser.addComment((RunnerCommentReq) reqParameter);
				AppLog.debug(HTTP_LOG, "request method:IRunnerEvent/addComment");
				future = (Future<Result>) resp.getFuture();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return future;
	}

}
