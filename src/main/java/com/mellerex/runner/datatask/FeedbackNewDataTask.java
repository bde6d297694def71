/*
 * Sends a typed OptionFeedBackNewReq to the run-log service's newer feedback method when mFlagInfo
 * is 1, returning the pending response future.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackNewReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class FeedbackNewDataTask extends BaseRequestTask<OptionFeedBackNewReq> {

	/**
	 * Takes no Context, and the generic parameter fixes the request type, so no cast is needed
	 * below.
	 */
	public FeedbackNewDataTask(int flagInfo, OptionFeedBackNewReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(OptionFeedBackNewReq reqParameter) {
		// Any flag other than 1 leaves this null and sends nothing.
		Future<Result> future = null;
		String serviceUrl = CommonConstant.REQUEST_URL;
		// A stub is created on each call against REQUEST_URL.
		IRunLog iRunLog = JSONServiceProxyFactory.createStub(serviceUrl, IRunLog.class);

		if (mFlagInfo == 1) {
			OptionFeedBackResp resp = iRunLog.opinionFeedbackNew(reqParameter);
			AppLog.debug("http_log", "request method:IRunLog/opinionFeedbackNew");
			future = (Future<Result>) resp.getFuture();
		}

		return future;
	}
}
