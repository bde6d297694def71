/*
 * Submits feedback through IRunLog.opinionFeedbackNew on a stub built for runnerApiUrl. It takes
 * an OptionFeedBackNewReq directly, so no cast is needed.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackNewReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * @description 问题反馈
 *
 */

public class OpinionFeedbackNewTask extends HttpRequestTask<OptionFeedBackNewReq>
{
	public OpinionFeedbackNewTask(int flagInfo, OptionFeedBackNewReq reqParameter, Handler handler)
	{
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(OptionFeedBackNewReq reqParameter)
	{
		Future<Result> future = null;
		IRunLog iRunLog = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IRunLog.class);		 
		// Only flag 1 sends the request; any other flag returns a null Future without contacting
		// the server.
		if (requestFlag == 1)
		{
			OptionFeedBackResp optionFeedBackResp = iRunLog.opinionFeedbackNew(reqParameter);
			AppLog.debug("http_log", "request method:IRunLog/opinionFeedbackNew");
			future = optionFeedBackResp.getFuture();
		}
		return future;
	}
	
	
}
