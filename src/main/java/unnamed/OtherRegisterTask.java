/*
 * HTTP request task that sends a RegOtherReq to the IUser.saveOther JSON-RPC service and returns
 * the call's pending Future<Result>.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.RegOtherReq;
import cn.mellerex.btsp.mobile.web.message.RegOtherResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class OtherRegisterTask extends HttpRequestTask<RegOtherReq>{

	public OtherRegisterTask(int flagInfo, RegOtherReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}
	
	@Override
	public Future<Result> executeRequest(RegOtherReq reqParameter) {
		Future<Result> result = null;
		// A fresh stub is built on every call against a fixed server base URL; the debug line is
		// logged only after saveOther returns, and getFuture's value is cast unchecked to
		// Future<Result>.
		IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
		RegOtherResp qqReg = iuserSer.saveOther((RegOtherReq)reqParameter);
		AppLog.debug("http_log", "request method:IUser/saveOther");
		result = (Future<Result>) qqReg.getFuture();
		return result;
	}
	
	
	
}
