/*
 * Looks up a user through the user service's find method over JSON-RPC and returns the pending
 * response future; no flag is checked, so every flag sends the same request.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class FindUserByIdDataTask extends BaseRequestTask<UserReq>{

	public FindUserByIdDataTask(int flagInfo, UserReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(UserReq reqParameter) {
		
		String serviceUrl = CommonConstant.REQUEST_URL;
		IUser iuser = JSONServiceProxyFactory.createStub(serviceUrl,IUser.class);
		UserResp resp = iuser.find(reqParameter);
		// The future is taken before logging, and the unchecked cast assumes the response future
		// carries a Result.
		Future<Result> future = (Future<Result>) resp.getFuture();
		AppLog.debug("http_log", "request method:IUser/find");
		return future;
	}

}
