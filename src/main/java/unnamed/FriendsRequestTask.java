/*
 * Routes friend operations to an IFriends JSON-RPC stub on runnerApiUrl. requestFlag picks the
 * remote method, the request object is cast to that method's type, and the call is logged before
 * its Future is returned. Flags 1, 2, 4 and 1002 take ready-made request objects, while flag 3
 * builds its own request from a String array and the stored session. Unmatched flags return null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.model.TbFriendRequest;
import cn.mellerex.btsp.mobile.web.controller.IFriends;
import cn.mellerex.btsp.mobile.web.message.CancelFriendReq;
import cn.mellerex.btsp.mobile.web.message.CancelFriendResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;
import cn.mellerex.btsp.mobile.web.message.FriendsListReq;
import cn.mellerex.btsp.mobile.web.message.FriendsListResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 好友请求
 * 
 */
public class FriendsRequestTask extends HttpRequestTask<Object> {

	/**
	 * Kept so that flag 3 can prepare its request and read the session token.
	 */
	private Context context2;

	public FriendsRequestTask(Context context, int flagInfo,
			Object reqParameter, Handler handler) {
		super(context, flagInfo, reqParameter, handler);
		this.context2 = context;
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {

		// One Gson instance serves the debug logging of whichever branch runs.
		Gson gson = new Gson();
		
		IFriends friendSer = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IFriends.class);
		Future<Result> future = null;
		
		// Flag 1 needs a FriendsListReq; an argument of a different type throws
		// ClassCastException.
		if (1 == requestFlag) {
			FriendsListResp friendsListResp = friendSer.getFriendsList((FriendsListReq) reqParameter);
			AppLog.debug("http_log", "request method:IFriends/getFriendsList");
			RunnerLog.debug("request:"+ gson.toJson(reqParameter));
			future = friendsListResp.getFuture();
			
		} else if (2 == requestFlag) {
			FriendRequestListReq req= (FriendRequestListReq)reqParameter;
			FriendRequestListResp requestListResp = friendSer.getRequestsList(req);
			AppLog.debug("http_log", "request method:IFriends/getRequestsList");
			RunnerLog.debug("request:"+ gson.toJson(requestListResp));
			future = requestListResp.getFuture();
			
		} else if (2 == requestFlag) {
			FriendRequestListReq req= (FriendRequestListReq)reqParameter;
			FriendRequestListResp requestListResp = friendSer.getRequestsList(req);
			AppLog.debug("http_log", "request method:IFriends/getRequestsList");
			RunnerLog.debug("request:"+ gson.toJson(requestListResp));
			future = requestListResp.getFuture();
			
		} else if (3 == requestFlag) {
			// Expects at least two strings: index 0 becomes userId, parsed as an int, and index 1
			// becomes isAgree, parsed as a short. Non-numeric text throws NumberFormatException.
			// For example, {"42","1"} sets userId to 42 and isAgree to 1.
			String[] parames = (String[]) reqParameter;
			FriendRequestHandleReq req = new FriendRequestHandleReq();
			AppUtils.prepareRequest(context2, req);			
			TbFriendRequest friendRequest = new TbFriendRequest();
			friendRequest.setUserId(Integer.parseInt(parames[0]));
			friendRequest.setIsAgree(Short.parseShort(parames[1]));
			// forUserId is the current session's user id, parsed from the token's string form, and
			// the same token is then attached to the request.
			friendRequest.setForUserId(Integer.parseInt(SessionStore.getToken(context2).getUserId()));
			req.setToken(SessionStore.getToken(context2));
			req.setFriendRequest(friendRequest);
			FriendRequestHandleResp response = friendSer.handingFriendRequest(req);
			AppLog.debug("http_log", "request method:IFriends/handingFriendRequest");
			// the request carries the session token, so only the friend request is logged
			RunnerLog.debug("request:"+ gson.toJson(friendRequest));
			future = response.getFuture();
			
		} else if (4 == requestFlag) {//取消关注
			CancelFriendReq req = (CancelFriendReq) reqParameter;
			CancelFriendResp resp = friendSer.cancelFriend(req);
			RunnerLog.debug("request:"+ gson.toJson(req));
			AppLog.debug("http_log", "request method:IFriends/cancelFriend");
			future = resp.getFuture();
			
		} else if( 1002== requestFlag){ // 请求加好友
			// Flag 1002 takes a caller-built FriendRequestHandleReq, unlike flag 3, which
			// assembles its own.
			FriendRequestHandleReq req = (FriendRequestHandleReq) reqParameter;
			FriendRequestHandleResp resp = friendSer.sendRequest(req);
			AppLog.debug("http_log", "request method:IFriends/sendRequest");
			RunnerLog.debug("request:"+ gson.toJson(req));
			future = resp.getFuture();
		}
		

		return future;
	}

}
