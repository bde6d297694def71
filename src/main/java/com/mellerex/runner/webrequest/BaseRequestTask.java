/*
 * Runs one request on its own thread and reports it to a Handler as a Message. A subclass builds
 * the Future from the stored parameter. run polls it every 300 ms for about 30 s, then sends a
 * message with what set to the flag and obj set to the Result or null. arg1 is 1 on a result, -2
 * on timeout, and -1 on an error or when there is no future, matching DataProvider's codes. Start
 * it with start(), not run(), to keep the wait off the caller's thread.
 */
package com.mellerex.runner.webrequest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import unnamed.RunnerLog;
import com.google.gson.Gson;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class BaseRequestTask<T> extends Thread{
	private T mReqParameter;
	protected int mFlagInfo;
	private static final String HTTP_LOG = "http_log";
	private Handler mHandler;
	protected Context mContext;

	public BaseRequestTask(int flagInfo, T reqParameter, Handler handler) {
		mFlagInfo = flagInfo;
		mReqParameter = reqParameter;
		mHandler = handler;
		Gson gson = new Gson();
		// 打印客户端request Json
		AppLog.debug(HTTP_LOG, "request:" + gson.toJson(reqParameter));
	}

	public BaseRequestTask(Context context, int flagInfo, T reqParameter, Handler handler){
		this(flagInfo, reqParameter, handler);
		mContext = context;
	}

	/**
	 * May return null; run then reports -1 without waiting.
	 */
	public abstract Future<Result> getFuture(T reason);

	@Override
	public void run() {
		Future<Result> future = getFuture(mReqParameter);
		Result result = null;
		Message msg = new Message();
		msg.what = mFlagInfo;
		if (future != null) {
			try {
				int waitCount = 0;
				try {
					do {
						if (future.isDone()) {
							result = future.get();
							break;
						}

						waitCount++;
						Thread.currentThread().sleep(300);
					} while ((waitCount * 300) <= 30 * 1000);
					if (result == null) {
						// Stops the pending work on timeout; a finished future whose result is
						// null also lands here.
						future.cancel(true);
					}

					if (mHandler != null) {
						if (result != null) {
							msg.arg1 = 1;
							try {
								RunnerLog.debug("respone:" + result.getRawResp());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 打印服务器端responseJson
							AppLog.debug(HTTP_LOG, "respone:" + result.getRawResp());
						} else {
							msg.arg1 = -2;
							RunnerLog.debug("respone:" + result + ",网络超时！");
							AppLog.debug(HTTP_LOG, "respone:" + result + ",网络超时！");
						}
					}

				} catch (InterruptedException e) {
					AppLog.error(HTTP_LOG, e);
					msg.arg1 = -1;
					RunnerLog.debug("类型 " + mFlagInfo + ", 获取数据失败");
				} catch (ExecutionException e) {
					AppLog.error(HTTP_LOG, e);
					msg.arg1 = -1;
					RunnerLog.debug("类型 " + mFlagInfo + ", 获取数据失败");
				}

			} finally {
				AppLog.debug(HTTP_LOG, "======request finish======\n\n");
			}
		}else{
			msg.arg1 = -1;
		}
		msg.obj = result;

		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
