/*
 * Asks the runner event service over JSON-RPC whether the user has a new comment. It passes the
 * flag, request and Android Handler to the HttpRequestTask base and returns the call's pending
 * Result as a Future.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentReq;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class HasNewCommentTask extends HttpRequestTask<HasNewCommentReq> {

	public HasNewCommentTask(int flagInfo,
                             HasNewCommentReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(HasNewCommentReq reqParameter) {
		// A new stub is built on every call, so nothing is reused between requests.
		IRunnerEvent runnerEvent =JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
		HasNewCommentResp resp = runnerEvent.userHasNewComment(reqParameter);
		AppLog.debug("http_log", "request method:IRunnerEvent/userHasNewComment");
		return resp.getFuture();
	}

}
