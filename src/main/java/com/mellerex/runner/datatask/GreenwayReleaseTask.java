/*
 * Posts a GreenwayReq to the greenway service's addGreenwayPicWall method over JSON-RPC and
 * returns the pending response future, ignoring the flag.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IGreenway;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayReq;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class GreenwayReleaseTask extends BaseRequestTask<GreenwayReq>{

	public GreenwayReleaseTask(int flagInfo, GreenwayReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(GreenwayReq reqParameter) {
		String serviceUrl = CommonConstant.REQUEST_URL;
		// Each call creates its own stub against REQUEST_URL, so nothing is cached between tasks.
		IGreenway inter = JSONServiceProxyFactory.createStub(serviceUrl,
				IGreenway.class);
		GreenwayResp resp = inter.addGreenwayPicWall(reqParameter);
		AppLog.debug("http_log", "request method:IGreenway/addGreenwayPicWall");
		// The future is returned without waiting; the unchecked cast assumes it yields a Result.
		Future<Result> future = (Future<Result>) resp.getFuture();
		
		return future;
	}	
	
}
