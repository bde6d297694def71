/*
 * Sends a friend-forbid request over JSON-RPC. The superclass keeps the flag, request and Handler,
 * and executeRequest builds an IFriends stub for the fixed service base URL, calls
 * forbidFriendRequest and hands back the response's Future.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IFriends;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseReq;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class FriendForbidTask extends HttpRequestTask<FriendForbidReleaseReq> {
	
	public FriendForbidTask(int flagInfo, FriendForbidReleaseReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	/**
	 * 发送请求的方法
	 */
	@Override
	public Future<Result> executeRequest(FriendForbidReleaseReq reqParameter) {
		
		IFriends inter = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IFriends.class);
		AppLog.debug("http_log", "request method:IFriends/forbidFriendRequest");
		// The stub call gives back a response object, and the caller receives only its
		// Future<Result>, not a decoded value.
		FriendForbidReleaseResp resp = inter.forbidFriendRequest(reqParameter);
		return resp.getFuture();
	}
}
