/*
 * Fetches PM2.5 data through the IWeather JSON-RPC stub. The session token is added to the request
 * just before sending, and the response's Future is returned.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IWeather;
import cn.mellerex.btsp.mobile.web.message.PM25Req;
import cn.mellerex.btsp.mobile.web.message.PM25Resp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class PM25Task extends HttpRequestTask<PM25Req>{

	public PM25Task(int flagInfo, PM25Req reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(PM25Req reqParameter) {
		IWeather iweatherSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IWeather.class);
		// The token comes from SessionStore at send time, not from when the task was built.
		reqParameter.setToken(SessionStore.getCurrentToken());
        AppLog.debug("http_log", "request method:IWeather/setToken");
		PM25Resp resp = iweatherSer.getPM25(reqParameter);
		return resp.getFuture();
	}

}
