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
		UserResp userRegisterResp;
		Future<Result> future = null;
		if (RequestCode.ResetPwd.getValue()== requestFlag) {
			
			VerifyCodeResp userRegisterResp1 = iuserSer.getVerifyCode((VerifyCodeReq)reqParameter);
			
			AppLog.debug("http_log", "request method:IUser/getVerifyCode");
			
			future = userRegisterResp1.getFuture();	
		} 
		else if(4 == requestFlag) {
			
			userRegisterResp = iuserSer.resetPassword((UserReq)reqParameter);
			
			AppLog.debug("http_log", "request method:IUser/resetPassword");
			
			future = userRegisterResp.getFuture();
		}
		return future;
	}
}
