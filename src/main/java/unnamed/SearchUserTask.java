/*
 * Searches users by nickname. For flag 1 it takes the request parameter as the keyword string,
 * builds a SearchUserReq around it and sends it through IUser.searchByNickName; other flags return
 * a null future. It uses the context-taking HttpRequestTask constructor and keeps its own
 * reference to the context to read the session.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.SearchUserReq;
import cn.mellerex.btsp.mobile.web.message.SearchUserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 按昵称搜索用户
 */
public class SearchUserTask extends HttpRequestTask<Object>{
	private Context  context3;
	public SearchUserTask(Context ctx, int flagInfo, Object reqParameter, Handler handler) {
		super(ctx, flagInfo, reqParameter, handler);
		context3 = ctx;
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		IUser iuserSer = JSONServiceProxyFactory.createStub(
				"http://203.0.113.10:8901/runner/", IUser.class);
		SearchUserResp searchResp = null;
		Future<Result> future = null;
		if (1 == requestFlag) {
			// A non-String parameter throws ClassCastException.
			String keyWord = (String)reqParameter;
			SearchUserReq searchReq = new SearchUserReq();
			AppUtils.prepareRequest(context3, searchReq);
			// The user id and token are read from SessionStore when the request is sent, not when
			// the task is built.
			searchReq.setUserId(SessionStore.getTbUser(context3).getId());
			searchReq.setKeyword(keyWord);
			searchReq.setToken(SessionStore.getToken(context3));
			searchResp = iuserSer.searchByNickName(searchReq);
			AppLog.debug("http_log", "request method:IUser/searchByNickName");
			// 请求中含有token,只记录关键字
			RunnerLog.debug("request keyword:" + keyWord);
			future = searchResp.getFuture();
		}
		return  future;
	}
	
}
