/*
 * Sends either a verification-code request or a password reset through IUser, chosen by the
 * inherited requestFlag, and returns the reply's future to HttpRequestTask.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class UserVerifyTask extends HttpRequestTask<Object> {

	public UserVerifyTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
		UserResp resetResp;
		Future<Result> future = null;
		// The RequestCode.ResetPwd value is tested first and expects a VerifyCodeReq; flag 4
		// expects a UserReq; any other flag returns null. Wrong parameter types throw
		// ClassCastException, since nothing is caught.
		if (RequestCode.ResetPwd.getValue()== requestFlag) {
			
			VerifyCodeResp verifyCodeResp = iuserSer.getVerifyCode((VerifyCodeReq)reqParameter);
			
			AppLog.debug("http_log", "request method:IUser/getVerifyCode");
			
			future = verifyCodeResp.getFuture();	
		} 
		else if(4 == requestFlag) {
			
			resetResp = iuserSer.resetPassword((UserReq)reqParameter);
			
			AppLog.debug("http_log", "request method:IUser/resetPassword");
			
			future = resetResp.getFuture();
		}
		return future;
	}
}
