/*
 * Sends a FriendForbidReleaseReq to IFriends.forbidFriendRequest and returns the pending Future.
 * The flag is ignored, so every call issues the request.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IFriends;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseReq;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

/**
 * 隐私设置异步访问类
 */
public class V2_PrivacySettingTask extends BaseRequestTask<FriendForbidReleaseReq> {

	public V2_PrivacySettingTask(int flagInfo, FriendForbidReleaseReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(FriendForbidReleaseReq reqParameter) {
		IFriends inter = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IFriends.class);
		// Logging comes before the call, so a failure in forbidFriendRequest still leaves the
		// method-name entry. Exceptions are not caught and reach the caller.
		AppLog.debug("http_log", "request method:IFriends/forbidFriendRequest");
		FriendForbidReleaseResp resp = inter.forbidFriendRequest(reqParameter);
		return (Future<Result>) resp.getFuture();
	}
	
}
