/*
 * Submits a password-change request to IUser.updatePassword and returns the call's Future for the
 * base task to resolve.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UpdatePassReq;
import cn.mellerex.btsp.mobile.web.message.UpdatePassResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class UpdatePassDataTask extends BaseRequestTask<UpdatePassReq>{
	
	/**
	 * 构造函数（标识，创建对象时，将数据传入）
	 * @param flagInfo
	 * @param handler 
	 */
	public UpdatePassDataTask(int flagInfo,UpdatePassReq reqParameter, Handler handler) {
		super(flagInfo,reqParameter,handler);
	}

	@Override
	public Future<Result> getFuture(UpdatePassReq reqParameter) {
		IUser iuserSer = 
				JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
			UpdatePassResp userRegisterResp = iuserSer.updatePassword(reqParameter);
			AppLog.debug("http_log", "request method:IUser/updatePassword");
			Future<Result> future = (Future<Result>) userRegisterResp.getFuture();
			return future;
	}
	
}
