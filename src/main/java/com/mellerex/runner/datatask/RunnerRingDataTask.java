/*
 * Fetches runner-circle events through IRunnerCircle.RunnerCircleEvent and returns the pending
 * Future. The inherited mFlagInfo only decides whether a call is made: 1000 and 1001 both send
 * reqParameter unchanged, as a RunnerCircleReq, to the same method.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerCircle;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleReq;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

public class RunnerRingDataTask extends BaseRequestTask<Object>{
	
	private static final String HTTP_LOG = "http_log";

	/**
	 * 构造函数
	 * @param flagInfo
	 * @param reqParameter
	 * @param handler
	 */
	public RunnerRingDataTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	/*
	 * (non-Javadoc)
	 * @see com.mellerex.runner.webrequest.BaseRequestTask#getFuture(java.lang.Object)
	 */
	@Override
	public Future<Result> getFuture(Object reqParameter) {
		//数据访问接口
		IRunnerCircle ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerCircle.class);
		Future<Result> future = null;
		new Gson();
		// This entry is written for every flag before the flag is checked, so it appears even when
		// no call follows. The branches below log the method name a second time.
		AppLog.debug(HTTP_LOG, "request method:IRunnerCircle/RunnerCircleEvent");
		try {
			if (1001 == mFlagInfo) {
				RunnerCircleResp resp = ser.RunnerCircleEvent((RunnerCircleReq) reqParameter);
				AppLog.debug(HTTP_LOG, "request method:IRunnerCircle/RunnerCircleEvent");
				future = (Future<Result>) resp.getFuture();
			}else if (1000 == mFlagInfo) {
				RunnerCircleResp resp = ser.RunnerCircleEvent((RunnerCircleReq) reqParameter);
				AppLog.debug(HTTP_LOG, "request method:IRunnerCircle/RunnerCircleEvent");
				future = (Future<Result>) resp.getFuture();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return future;
	}
}
