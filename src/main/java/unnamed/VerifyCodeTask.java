/*
 * Requests a verification code. executeRequest builds an IUser stub on runnerApiUrl, sends the
 * VerifyCodeReq to getVerifyCode, logs the method name and returns the response's Future, creating
 * a new stub each time.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 获取验证码请求
 * 
 */
public class VerifyCodeTask extends HttpRequestTask<VerifyCodeReq> {

	public VerifyCodeTask(int flagInfo, VerifyCodeReq reqParameter,
			Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(VerifyCodeReq reqParameter) {

		IUser iuserSer = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IUser.class);
		VerifyCodeResp resp = iuserSer.getVerifyCode(reqParameter);
		AppLog.debug("http_log", "request method:IUser/getVerifyCode");
		return resp.getFuture();
	}

	

}
