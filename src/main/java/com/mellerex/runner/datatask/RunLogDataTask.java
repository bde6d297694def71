/*
 * Turns a run-log request object into a pending JSON-RPC call on the IRunLog service, choosing the
 * remote method by the inherited mFlagInfo. getFuture builds a fresh service stub on each call. It
 * casts reqParameter to the request type that method expects, issues the call, logs the method
 * name and the Gson-serialized request, and returns the response's Future for the base task to
 * wait on. A flag with no branch leaves the result null.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunLogDetailReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedalReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedelResp;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.btsp.mobile.web.message.RunReleaseImageReq;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

public class RunLogDataTask extends BaseRequestTask<Object>{

	private static final String HTTP_LOG="http_log";
	/**
	 * 构造函数（标识，创建对象时，将数据传入）
	 * @param flagInfo
	 * @param handler 
	 */
	public RunLogDataTask(int flagInfo,Object reqParameter, Handler handler) {
		super(flagInfo,reqParameter,handler);
		
	}
	@Override
	public Future<Result> getFuture(Object reqParameter) {
		IRunLog runLogSer = 
				JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
		Future<Result> future = null ;
		// Flags 1111, 1112, 1 and 2222 each map to one remote method. reqParameter must already be
		// the matching request class: there is no catch here, so a mismatched type throws
		// ClassCastException out of this method.
		if(1111==mFlagInfo){
			 
			RunLogResp runLogResp = runLogSer.addRunLog((RunLogReq)reqParameter);
			AppLog.debug(HTTP_LOG, "request method:IRunLog/addRunLog");
			Gson gson = new Gson();
			android.util.Log.v(HTTP_LOG, "request:"+gson.toJson(reqParameter));
			// The response object only wraps the call; its Future carries the Result the base task
			// consumes.
			future = (Future<Result>) runLogResp.getFuture();
			
		}else if(1112==mFlagInfo){

			RunLogResp runLogResp = runLogSer.addRunRelease((RunReleaseImageReq)reqParameter);
			AppLog.debug(HTTP_LOG, "request method:IRunLog/addRunRelease");
			Gson gson = new Gson();
			android.util.Log.v(HTTP_LOG, "request:"+gson.toJson(reqParameter));
			future = (Future<Result>) runLogResp.getFuture();
			
		}else if(1==mFlagInfo){
			 
			RunLogMedelResp runLogResp = runLogSer.getRunLogMedal((RunLogMedalReq)reqParameter);
			AppLog.debug(HTTP_LOG, "request method:IRunLog/getRunLogMedal");
			Gson gson = new Gson();
			android.util.Log.v(HTTP_LOG, "request:"+gson.toJson(reqParameter));
			future = (Future<Result>) runLogResp.getFuture();
			
		}else if(2222 == mFlagInfo){
			ResponseMsg runLogResp = runLogSer.addRunLogDetail((RunLogDetailReq)reqParameter);
			AppLog.debug(HTTP_LOG, "request method:IRunLog/addRunLogDetail");
			Gson gson = new Gson();
			android.util.Log.v(HTTP_LOG, "request:"+gson.toJson(reqParameter));
			future = (Future<Result>) runLogResp.getFuture();
		}
		return future;
	}
}
