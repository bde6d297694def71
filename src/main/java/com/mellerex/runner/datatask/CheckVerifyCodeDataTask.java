/*
 * Sends the given UserHeadReq to the user service's save method over JSON-RPC and returns the
 * pending response future without waiting on it.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserHeadReq;
import cn.mellerex.btsp.mobile.web.message.UserHeadResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class CheckVerifyCodeDataTask extends BaseRequestTask<UserHeadReq> {

	
	public CheckVerifyCodeDataTask(int flagInfo, UserHeadReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(UserHeadReq reqParameter) {
		
		String serviceUrl = CommonConstant.REQUEST_URL;
		// A new stub bound to REQUEST_URL is created for each call, and the cast of the response
		// future to Future<Result> is unchecked.
		IUser iuserSer = JSONServiceProxyFactory.createStub(serviceUrl,IUser.class);
		UserHeadResp resp = iuserSer.save(reqParameter);
		AppLog.debug("http_log", "request method:IUser/save");
		Future<Result> future = (Future<Result>) resp.getFuture();
		return future;
	}

}
