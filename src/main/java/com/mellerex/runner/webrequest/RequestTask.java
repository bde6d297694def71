/*
 * Runs one request on its own thread and hands the Result, or null, to a UICallBackDao. Only flag
 * 76150 gets a future from LoadFuture. For other flags the future is null and the loop waits the
 * full window before calling back.
 */
package com.mellerex.runner.webrequest;

import unnamed.AppLog;

import android.util.Log;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class RequestTask extends Thread {
	private static final String HTTP_LOG = "http_log";
	private UICallBackDao uicallback;
	private Object reqparameter;
	private int flagInfo;
	private static final String APPURL = "http://203.0.113.10:8901/runner/";

	public int getflaginfo() {
		return flagInfo;
	}

	public RequestTask(int flagGetinfo, Object parameter, UICallBackDao uicallbackdao) {
		flagInfo = flagGetinfo;
		uicallback = uicallbackdao;
		reqparameter = parameter;
	}

	private Result getResult() throws Exception {
		Future future = null;
		Result result = null;
		if (76150 == getflaginfo()) {
			future = LoadFuture.allMyTimes(APPURL, reqparameter);
		}
		try {
			int waitCount = 0;
			try {

				// Polls every 300 ms until waitCount reaches 101 (30300 > 30000), about 30.3 s.
				do {
					if (future != null && future.isDone()) {
						result = (Result) future.get();
						break;
					}

					waitCount++;
					Thread.currentThread();
					Thread.sleep(300);
				} while (waitCount * 300 <= 30000);
				if (result == null && future != null) {
					future.cancel(true);
				}

				if (uicallback != null) {
					if (result != null) {
						Log.v("http_log", "respone:" + result.getRawResp());
					} else {
						Log.v("http_log", "respone:" + result + ",网络超时！");
					}
					// Runs on this worker thread, so a UI callback must switch to the main thread
					// itself.
					this.uicallback.callBack(result);
				}
			} catch (InterruptedException e) {
			}
		} catch (Exception e) {
			AppLog.error("http_log", e);
		}
		// Always null; the result reaches callers only through callBack.
		return null;
	}

	@Override
	public void run() {
		try {
			getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
