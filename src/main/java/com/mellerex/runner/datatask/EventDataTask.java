/*
 * Chooses one of three activity-related remote calls by mFlagInfo, casts the untyped request to
 * ExerciseReq and returns that call's pending future.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.ExerciseReq;
import cn.mellerex.btsp.mobile.web.message.ExerciseResp;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class EventDataTask extends BaseRequestTask<Object>{
	
	public EventDataTask(Context context, int flagInfo, Object reqParameter, Handler handler) {
		super(context, flagInfo, reqParameter, handler);
	}
	
	@Override
	public Future<Result> getFuture(Object reqParameter) {
		// Stays null for any flag other than 1, 10000 or 10001, so such a task yields a null
		// future.
		Future<Result> future = null;

		String serviceUrl = CommonConstant.REQUEST_URL;
		// A fresh stub is built on each call against REQUEST_URL.
		IRunLog iRunLog = JSONServiceProxyFactory.createStub(serviceUrl,
				IRunLog.class);
		
		// Each branch casts reqParameter to ExerciseReq; passing another type throws
		// ClassCastException before any call is made.
		if (1 == mFlagInfo) {// 查询活动列表
			ExerciseResp resp = iRunLog.getExerciseList((ExerciseReq)reqParameter);
			AppLog.debug("http_log", "request method:iRunLog/getExerciseList");
			future = (Future<Result>) resp.getFuture();
		}  
		else if (10000 == mFlagInfo) {//参加活动接口
			// This call returns a ResponseMsg rather than an ExerciseResp, but its future is read
			// the same way.
			ResponseMsg resp = iRunLog.addExercise((ExerciseReq)reqParameter);
			AppLog.debug("http_log", "request method:iRunLog/addExercise");
			future = (Future<Result>) resp.getFuture();
		} else if (10001 == mFlagInfo) {//是否参与活动：
			ExerciseResp resp = iRunLog.isParticipateExercise((ExerciseReq)reqParameter);
			AppLog.debug("http_log", "request method:iRunLog/isParticipateExercise");
			future = (Future<Result>) resp.getFuture();
		}
		return future;
	}

}
