/*
 * Asks the runner event service over JSON-RPC whether the user has a new event, in the same way as
 * the comment check but with its own request type and remote method.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.HasNewEventReq;
import cn.mellerex.btsp.mobile.web.message.HasNewEventResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

public class HasNewEventTask extends HttpRequestTask<HasNewEventReq> {

	public HasNewEventTask(int flagInfo,
                           HasNewEventReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(HasNewEventReq reqParameter) {
		IRunnerEvent runnerEvent =JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
		HasNewEventResp resp = runnerEvent.userHasNewEvent(reqParameter);
		// This log line runs only after the stub call returns, so if that call throws, nothing is
		// logged.
		AppLog.debug("http_log", "request method:IRunnerEvent/userHasNewEvent");
		return resp.getFuture();
	}

}
