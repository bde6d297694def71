/*
 * Sends a login request through the IUser JSON-RPC stub and hands the response's Future back to
 * HttpRequestTask, which was given the flag, request and Handler at construction.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.LoginOtherReq;
import cn.mellerex.btsp.mobile.web.message.LoginOtherResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class LoginOtherTask extends HttpRequestTask<LoginOtherReq>{

	public LoginOtherTask(int flagInfo, LoginOtherReq reqParameter,
                          Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	/**
	 * 发送请求的方法
	 */
	@Override
	public Future<Result> executeRequest(LoginOtherReq reqParameter) {
		IUser iuserSer =JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
		// The call goes to loginOther. The request object is passed through unchanged, and only
		// the Future is returned to the caller.
		LoginOtherResp resp = iuserSer.loginOther(reqParameter);
		AppLog.debug("http_log", "request method:IUser/loginOther");
		return resp.getFuture();
	}

}
