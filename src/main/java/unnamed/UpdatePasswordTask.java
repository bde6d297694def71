/*
 * Sends an UpdatePassReq through IUser.updatePassword and returns the reply's future to
 * HttpRequestTask. A new stub is built per request. Only the method name is logged, after the
 * call. No exception is caught, so a failing call throws out of executeRequest.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UpdatePassReq;
import cn.mellerex.btsp.mobile.web.message.UpdatePassResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class UpdatePasswordTask extends HttpRequestTask<UpdatePassReq> {

	public UpdatePasswordTask(int flagInfo, UpdatePassReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(UpdatePassReq reqParameter) {
		IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
		UpdatePassResp resp;
		
		resp = iuserSer.updatePassword(reqParameter);
		AppLog.debug("http_log", "request method:IUser/updatePassword");
				
		return resp.getFuture();
	}
}
