/*
 * Reports login information to ILoginInfo.saveLoginInfo and returns the response Future, whatever
 * mFlagInfo holds.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.ILoginInfo;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoReq;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

/**
 * 登陆信息统计请求对象类
 */
public class V2_LoginInfoTask extends BaseRequestTask<LoginInfoReq>{
	
	/**
	 * 构造函数（标识，创建对象时，将数据传入）
	 * @param flagInfo
	 * @param handler 
	 */
	public V2_LoginInfoTask(int flagInfo,LoginInfoReq reqParameter, Handler handler) {
		super(flagInfo,reqParameter,handler);
	}

	@Override
	public Future<Result> getFuture(LoginInfoReq reqParameter) {
		ILoginInfo inter = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", ILoginInfo.class);
		// The method name is logged before the call, so the entry appears even if saveLoginInfo
		// throws. No exception is caught, and the request is forwarded exactly as supplied.
		AppLog.debug("http_log", "request method:ILoginInfo/saveLoginInfo");
		LoginInfoResp resp = inter.saveLoginInfo(reqParameter);
		// The cast of the response's Future is unchecked; callers rely on it actually yielding
		// Result values.
		return (Future<Result>) resp.getFuture();
	}
}
