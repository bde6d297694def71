/*
 * Saves user head data. executeRequest builds an IUser stub on runnerApiUrl, passes the
 * UserHeadReq to save, logs the method name and returns the response's Future, with a fresh stub
 * on each call.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserHeadReq;
import cn.mellerex.btsp.mobile.web.message.UserHeadResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class SaveUserHeadTask extends HttpRequestTask<UserHeadReq> {

	public SaveUserHeadTask(int flagInfo, UserHeadReq reqParameter,
			Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(UserHeadReq reqParameter) {

		IUser iuserSer = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl, IUser.class);
		UserHeadResp resp = iuserSer.save(reqParameter);
		AppLog.debug("http_log", "request method:IUser/save");
		return resp.getFuture();
	}

}
