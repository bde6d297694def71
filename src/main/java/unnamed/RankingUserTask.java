/*
 * HTTP request task that asks the IRunLog JSON-RPC service for user rankings and returns the
 * response's pending Future<Result>.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.RankingUserReq;
import cn.mellerex.btsp.mobile.web.message.RankingUserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

public class RankingUserTask extends
		HttpRequestTask<Object> {

	public RankingUserTask(int flagInfo, Object reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}
	
	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		Future<Result> result = null;
		
		Gson gson = new Gson();
		IRunLog runLogSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
		// reqParameter is typed Object but must be a RankingUserReq; any other type throws
		// ClassCastException at this cast, before any request is sent.
		RankingUserReq rankingReq = (RankingUserReq) reqParameter;
		RankingUserResp resp = runLogSer.getRankingUser(rankingReq);
		
		// Both log lines, including the Gson JSON dump of the request, are written only after
		// getRankingUser has returned.
		AppLog.debug("http_log", "request method:IRunLog/getRankingUser");
		RunnerLog.debug("request:" + gson.toJson(rankingReq));
		result = resp.getFuture();
		
		return result;
	}
}
