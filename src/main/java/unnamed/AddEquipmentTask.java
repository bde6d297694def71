/*
 * Sends a RunnerEventImageReq to the runner service's addEquipment call and hands the reply's
 * future back to HttpRequestTask. A new JSON-RPC stub is built on every request, and the whole
 * request is serialised with Gson and logged at verbose level before the call.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunnerEventImageReq;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 添加装备
 * 
 */
public class AddEquipmentTask extends HttpRequestTask<RunnerEventImageReq> {

	public AddEquipmentTask(int flagInfo, RunnerEventImageReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(RunnerEventImageReq reqParameter) {
		IRunnerEvent iRunnerEvent = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
		Gson gson = new Gson();
		// The request is logged before the call, so it shows up even when addEquipment throws.
		Log.v("runner", "request:" + gson.toJson(reqParameter));
		ResponseMsg resp = iRunnerEvent.addEquipment(reqParameter);
		return resp.getFuture();
	}
}
