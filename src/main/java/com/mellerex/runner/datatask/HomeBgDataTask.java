/*
 * Fetches home background image data from the image service over JSON-RPC when mFlagInfo is 1,
 * logging the request as JSON and returning the pending response future.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IImage;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionReq;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.CommonConstant;
import unnamed.AppLog;
import unnamed.RunnerLog;
import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

public class HomeBgDataTask extends BaseRequestTask<Object> {

	public HomeBgDataTask(Context ctx, int flagInfo, Object reqParameter, Handler handler) {
		super(ctx, flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> getFuture(Object reqParameter) {
		Gson gson = new Gson();
		String serviceUrl = CommonConstant.REQUEST_URL;;
		IImage imgSer = JSONServiceProxyFactory.createStub(serviceUrl,IImage.class);
		// Any flag other than 1 leaves this null and sends no request.
		Future<Result> future = null;
		if (1 == mFlagInfo) {// 获取首页背景图片
			// The untyped parameter must be an ImageResolutionReq, or ClassCastException is thrown
			// before the call.
			ImageResolutionReq req = (ImageResolutionReq)reqParameter;
			ImageResolutionResp  resp = imgSer.getImageResolution(req);
			AppLog.debug("http_log", "request method:IImage/getImageResolution");
			// Gson serializes the request only for this debug line, after the call has already
			// been made.
			RunnerLog.debug("request:"+gson.toJson(req));
			future = (Future<Result>) resp.getFuture();
		}
		return future;
	}

}
