/*
 * Sends opinion feedback to the run-log service over JSON-RPC when mFlagInfo is 1, returning the
 * response future without waiting on it.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class FeedbackDataTask extends  BaseRequestTask<Object>{

	
	/**
	 * Unlike FeedbackNewDataTask, this constructor takes a Context and an untyped request.
	 */
	public FeedbackDataTask(Context context, int flagInfo, Object reqParameter, Handler handler) {
		super(context, flagInfo, reqParameter, handler);
	}
	
	@Override
	public Future<Result> getFuture(Object reqParameter) {
		// Remains null for any flag other than 1, so no request is sent in that case.
		Future<Result> future = null;

		String serviceUrl = CommonConstant.REQUEST_URL;
		IRunLog iRunLog = JSONServiceProxyFactory.createStub(serviceUrl,
				IRunLog.class);
		
		if(mFlagInfo == 1) {
			// The untyped parameter must be an OptionFeedBackReq; anything else throws
			// ClassCastException here.
			OptionFeedBackResp resp = iRunLog.opinionFeedback((OptionFeedBackReq)reqParameter);
			AppLog.debug("http_log", "request method:IRunLog/opinionFeedback");
			future = (Future<Result>) resp.getFuture();
		}
		
		return future;
	}

}
