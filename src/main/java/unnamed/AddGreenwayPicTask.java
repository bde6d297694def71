/*
 * Sends a new greenway picture request to the runner API. executeRequest builds an IGreenway
 * JSON-RPC stub on AppConfig.runnerApiUrl, calls addGreenwayPicWall with the given request, logs
 * the method name and returns the response's Future.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IGreenway;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayReq;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 新增绿道图片请求
 * 
 */
public class AddGreenwayPicTask extends HttpRequestTask<GreenwayReq> {

	public AddGreenwayPicTask(int flagInfo, GreenwayReq reqParameter,
			Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(GreenwayReq reqParameter) {

		// A fresh stub is built on every call; none is cached between requests.
		IGreenway inter = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IGreenway.class);
		GreenwayResp resp = inter.addGreenwayPicWall(reqParameter);
		AppLog.debug("http_log", "request method:IGreenway/addGreenwayPicWall");
		return resp.getFuture();
	}
}
