/*
 * Searches users by nickname through IUser.searchByNickName when the inherited mFlagInfo is 1.
 * Unlike the tasks that take a prebuilt request, it accepts only the keyword string and assembles
 * the SearchUserReq itself. The user id and token come from CacheUtil, read through the inherited
 * mContext.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.SearchUserReq;
import cn.mellerex.btsp.mobile.web.message.SearchUserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.util.CacheUtil;
import unnamed.AppLog;
import unnamed.RunnerLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

/**
 * 查找好友数据处理
 */
public class SearchFriendDataTask extends BaseRequestTask<Object>{
	/**
	 * 构造函数（标识，创建对象时，将数据传入）
	 * @param flagInfo
	 * @param handler 
	 */
	public SearchFriendDataTask(Context ctx,int flagInfo,Object reqParameter, Handler handler) {
		super(ctx,flagInfo,reqParameter,handler);
	}

	@Override
	public Future<Result> getFuture(Object reqParameter) {
		 IUser friendSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
		 Future<Result> future = null;
		 if(1 == mFlagInfo){
			 //获取搜索关键字
			 String keyWord = (String) reqParameter;
			 //初始化请求体
			 SearchUserReq searchReq = new SearchUserReq();
			 // Requires a cached user: a null from getTbUser would throw NullPointerException
			 // here, as nothing in this method catches it.
			 searchReq.setUserId(CacheUtil.getTbUser(mContext).getId());
			 searchReq.setKeyword(keyWord);
			 searchReq.setToken(CacheUtil.getToken(mContext));
			 //发出请求
			 SearchUserResp resp = friendSer.searchByNickName(searchReq);
			 AppLog.debug("http_log", "request method:IUser/searchByNickName");
			 //只输出关键字，不输出令牌
			 RunnerLog.debug("request keyword:"+keyWord);
			 future = (Future<Result>) resp.getFuture();
		 }
		 // Any flag other than 1 returns null without a request.
		 return future;
	}
	
}
