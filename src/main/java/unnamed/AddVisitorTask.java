/*
 * Submits a VisitorReq through the IConfig stub's addVisitor call and returns the reply's future
 * to HttpRequestTask. A new stub is built per request. Only the method name is logged, not the
 * request body. Nothing is caught, so a failing call leaves executeRequest by throwing.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IConfig;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.VisitorReq;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class AddVisitorTask extends HttpRequestTask<VisitorReq> {

	public AddVisitorTask(int flagInfo, VisitorReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(VisitorReq reqParameter) {
		IConfig inter = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/",IConfig.class);				
		AppLog.debug("http_log", "request method:IConfig/addVisitor");
		ResponseMsg resp = inter.addVisitor(reqParameter);		
		return resp.getFuture();
	}
}
