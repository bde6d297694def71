/*
 * Sends a ChkUpdateReq to IProduct.chkUpdate and returns the pending Future that holds the reply.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IProduct;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateReq;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class UpdateVersionDataTask extends BaseRequestTask<ChkUpdateReq>{

	/**
	 * 构造函数（标识，创建对象时，将数据传入）
	 * @param flagInfo
	 * @param handler
	 */
	public UpdateVersionDataTask(int flagInfo,ChkUpdateReq reqParameter, Handler handler) {
		super(flagInfo,reqParameter,handler);
	}

	@Override
	public Future<Result> getFuture(ChkUpdateReq req) {
		IProduct ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IProduct.class);
			ChkUpdateResp resp = ser.chkUpdate(req);
			AppLog.debug("http_log", "request method:IProduct/chkUpdate");
			Future<Result> future = (Future<Result>) resp.getFuture();
			return future;
	}
}
