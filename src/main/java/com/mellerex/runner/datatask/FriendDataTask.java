/*
 * Dispatches friend-related remote calls by mFlagInfo: listing friends, listing requests,
 * answering a request, removing a friend and sending a request. Each branch casts the untyped
 * parameter to that call's request type, logs the method name and a JSON dump, and returns the
 * response future. Flag 3 alone builds its request here from string fields and the token cached
 * for mContext.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.model.TbFriendRequest;
import cn.mellerex.btsp.mobile.web.controller.IFriends;
import cn.mellerex.btsp.mobile.web.message.CancelFriendReq;
import cn.mellerex.btsp.mobile.web.message.CancelFriendResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;
import cn.mellerex.btsp.mobile.web.message.FriendsListReq;
import cn.mellerex.btsp.mobile.web.message.FriendsListResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import com.mellerex.runner.util.CacheUtil;
import unnamed.AppLog;
import unnamed.RunnerLog;
import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

public class FriendDataTask extends BaseRequestTask<Object>{

	public FriendDataTask(Context context, int flagInfo, Object reqParameter, Handler handler) {
		super(context, flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(Object reqParameter) {
		// A new Gson instance and service stub are created on every call; Gson serves only the
		// debug output and the stub makes the remote call.
		Gson gson = new Gson();
		String serviceUrl = CommonConstant.REQUEST_URL;
		IFriends friendSer = JSONServiceProxyFactory.createStub(serviceUrl,IFriends.class);
		// Null is returned for any flag other than 1, 2, 3, 4 and 1002.
		Future<Result> future = null;
		if (1 == mFlagInfo) {// 获取好友列表
			FriendsListResp friendsListResp = friendSer.getFriendsList((FriendsListReq)reqParameter);
			AppLog.debug("http_log", "request method:IFriends/getFriendsList");
			RunnerLog.debug("request:"+gson.toJson(reqParameter));
			future = (Future<Result>) friendsListResp.getFuture();
		} else if (2 == mFlagInfo) {// 获取请求列表
			FriendRequestListResp resp = friendSer.getRequestsList((FriendRequestListReq)reqParameter);
			AppLog.debug("http_log", "request method:IFriends/getRequestsList");
			RunnerLog.debug("request:"+gson.toJson(resp));
			future = (Future<Result>) resp.getFuture();
		} else if (2 == mFlagInfo) {// 获取请求列表
			FriendRequestListResp resp = friendSer.getRequestsList((FriendRequestListReq)reqParameter);
			AppLog.debug("http_log", "request method:IFriends/getRequestsList");
			RunnerLog.debug("request:"+gson.toJson(resp));
			future = (Future<Result>) resp.getFuture();
		} else if(3 == mFlagInfo){// 接受或者申请好友请求
			// Expects a String array with the requesting user id at 0 and the agree value at 1;
			// for example {"25", "1"} sets userId 25 and isAgree 1. Non-numeric text throws
			// NumberFormatException, and a shorter array throws ArrayIndexOutOfBoundsException.
			String[] params = (String[])reqParameter;
			FriendRequestHandleReq req = new FriendRequestHandleReq();
			TbFriendRequest  tbReq = new TbFriendRequest();
			tbReq.setUserId(Integer.parseInt(params[0]));
			tbReq.setIsAgree(Short.parseShort(params[1]));
			// The receiving user id comes from the cached token's string user id parsed as an int,
			// so this branch relies on mContext and the token read from it.
			tbReq.setForUserId(Integer.parseInt(CacheUtil.getToken(mContext).getUserId()));
			
			// The token is read a second time and attached to the request.
			req.setToken(CacheUtil.getToken(mContext));
			req.setFriendRequest(tbReq);
			FriendRequestHandleResp  resp = friendSer.handingFriendRequest(req);
			AppLog.debug("http_log", "request method:IFriends/handingFriendRequest");
			// 只记录好友请求内容，不记录token
			RunnerLog.debug("request:"+gson.toJson(tbReq));
			future = (Future<Result>) resp.getFuture();
			
		} else if(4 == mFlagInfo){// 删除好友
			// Here the caller supplies a complete CancelFriendReq, unlike flag 3.
			CancelFriendReq  req = (CancelFriendReq)reqParameter;
			CancelFriendResp  resp = friendSer.cancelFriend(req);
			RunnerLog.debug("request:"+gson.toJson(req));
			AppLog.debug("http_log", "request method:IFriends/cancelFriend");
			future = (Future<Result>) resp.getFuture();
		} else if (1002 == mFlagInfo) {// 加好友
			FriendRequestHandleReq  req = (FriendRequestHandleReq)reqParameter;
			FriendRequestHandleResp  resp = friendSer.sendRequest(req);
			AppLog.debug("http_log", "request method:IFriends/sendRequest");
			RunnerLog.debug("request:"+gson.toJson(req));
			future = (Future<Result>) resp.getFuture();
		} 
		return future;
	}
}
