/*
 * Requests a verification code through the user service's getVerifyCode method over JSON-RPC and
 * returns the pending response future, sending the same call for any flag.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class GetVerifyCodeDataTask extends BaseRequestTask<VerifyCodeReq>{

	public GetVerifyCodeDataTask(int flagInfo, VerifyCodeReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(VerifyCodeReq reqParameter) {
		
		String serviceUrl = CommonConstant.REQUEST_URL;
		// A fresh stub bound to REQUEST_URL is built on each call; the cast of the response future
		// to Future<Result> is unchecked and not verified at runtime.
		IUser iuserSer = JSONServiceProxyFactory.createStub(serviceUrl,IUser.class);
		VerifyCodeResp resp = iuserSer.getVerifyCode(reqParameter);
		AppLog.debug("http_log", "request method:IUser/getVerifyCode");
		Future<Result> future = (Future<Result>) resp.getFuture();
		return future;
	}

}
