/*
 * Sends a LoginInfoNewReq through ILoginInfo.saveNewLoginInfo and returns the reply's future to
 * HttpRequestTask. A new stub is made per request. Only the method name is logged, before the
 * call. Nothing is caught, so a failing call throws out of executeRequest.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.ILoginInfo;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoNewReq;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 保存登录信息
 *
 */
public class SaveLoginInfoTask extends HttpRequestTask<LoginInfoNewReq> {	

	public SaveLoginInfoTask(int flagInfo, LoginInfoNewReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(LoginInfoNewReq reqParameter) {
		ILoginInfo inter = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/",ILoginInfo.class);
		AppLog.debug("http_log", "request method:ILoginInfo/saveNewLoginInfo");
		LoginInfoResp resp = inter.saveNewLoginInfo(reqParameter);
		return resp.getFuture();
	}
}
