/*
 * Requests PM2.5 data from IWeather.getPM25 and returns the pending Future, after first stamping
 * the current token onto the caller's request.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IWeather;
import cn.mellerex.btsp.mobile.web.message.PM25Req;
import cn.mellerex.btsp.mobile.web.message.PM25Resp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.util.CacheUtil;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class WeatherDataTask extends BaseRequestTask<PM25Req>{

	public WeatherDataTask(int flagInfo,PM25Req req, Handler handler) {
		super(flagInfo,req,handler);
	}

	@Override
	public Future<Result> getFuture(PM25Req req) {
		IWeather ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IWeather.class);
		// This changes the passed PM25Req, so any token the caller set is overwritten, and a null
		// req throws NullPointerException here. The token comes from the no-argument
		// CacheUtil.getToken rather than a Context-based lookup.
		req.setToken(CacheUtil.getToken());
		AppLog.debug("http_log", "request method:IWeather/setToken");
		PM25Resp resp = ser.getPM25(req);
		Future<Result> future = (Future<Result>) resp.getFuture();
		return future;
	}

}
