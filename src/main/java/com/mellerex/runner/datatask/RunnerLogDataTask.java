/*
 * Requests the run-log list from IRunLog and returns the pending Future. Flags 1000 and 1001 take
 * the same path, so either one issues the identical getRunLogList call with reqParameter cast to
 * RunLogReq.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class RunnerLogDataTask extends BaseRequestTask<Object>{
	
	/**
	 * 构造函数（标识，创建对象时，将数据传入）
	 * @param flagInfo
	 * @param handler 
	 */
	public RunnerLogDataTask(int flagInfo,Object reqParameter, Handler handler) {
		super(flagInfo,reqParameter,handler);
	}

	@Override
	public Future<Result> getFuture(Object reqParameter) {
		IRunLog iRunLog = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
		Future<Result> future = null;
		
			//跑者运行日志列表请求
			if(mFlagInfo == 1000 || mFlagInfo == 1001) {
				RunLogResp resp =  iRunLog.getRunLogList((RunLogReq) reqParameter);
				AppLog.debug("http_log", "request method:IRunLog/getRunLogList");
				future = (Future<Result>) resp.getFuture();
				
			}
		// Any other flag returns null without contacting the service. Nothing is caught here, so a
		// wrong request type surfaces as ClassCastException.
		return future;
	}
}
