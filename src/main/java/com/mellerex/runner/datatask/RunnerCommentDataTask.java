/*
 * Sends a runner comment to the IRunnerEvent service when the inherited mFlagInfo is 1004, and
 * returns the call's Future so the base task can collect the result.
 */
package com.mellerex.runner.datatask;

import unnamed.AppLog;

import android.os.Handler;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.RunnerCommentReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

public class RunnerCommentDataTask extends BaseRequestTask<Object>{
	
	private static final String HTTP_LOG = "http_log";

	public RunnerCommentDataTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(Object reqParameter) {
		//数据访问接口
		IRunnerEvent ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
		Future<Result> future = null;
		//输出请求参数
		Gson gson = new Gson();
		// The request is serialized and logged before the flag is checked, so it is logged even
		// when no call is made.
		Log.v("http_log", "request:"+gson.toJson(reqParameter));
		try {
			if (1004 == mFlagInfo) {
				//评论动作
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
