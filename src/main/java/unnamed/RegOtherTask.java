/*
 * Registers a user through the IUser JSON-RPC stub's saveOther call and returns the response's
 * Future to the HttpRequestTask superclass.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.RegOtherReq;
import cn.mellerex.btsp.mobile.web.message.RegOtherResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class RegOtherTask extends HttpRequestTask<RegOtherReq>{

	public RegOtherTask(int flagInfo, RegOtherReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	/**
	 * 发送请求的方法
	 */
	@Override
	public Future<Result> executeRequest(RegOtherReq reqParameter) {
		IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
		// The request goes through unchanged; the caller receives only the Future.
		RegOtherResp resp = iuserSer.saveOther(reqParameter);
		AppLog.debug("http_log", "request method:IUser/saveOther");
		return resp.getFuture();
	}

}
