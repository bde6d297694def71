/*
 * Logs a user in. executeRequest builds an IUser stub on runnerApiUrl, sends the UserReq to login,
 * records the method name in the debug log and returns the response's Future. A new stub is
 * created on each call.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class LoginTask extends HttpRequestTask<UserReq> {

	public LoginTask(int flagInfo, UserReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(UserReq req) {

		IUser iuserSer = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IUser.class);
		UserResp resp = iuserSer.login(req);
		AppLog.debug("http_log", "request method:IUser/login");
		return resp.getFuture();
	}

}
