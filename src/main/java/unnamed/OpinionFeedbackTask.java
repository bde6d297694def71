/*
 * Submits feedback through IRunLog.opinionFeedback on a stub built for runnerApiUrl. The request
 * arrives as an Object and is cast to OptionFeedBackReq.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * @description 提交问题反馈task
 * 
 */
public class OpinionFeedbackTask extends HttpRequestTask<Object> {
	public OpinionFeedbackTask(Context context, int flagInfo,
			Object reqParameter, Handler handler) {
		super(context, flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {
		Future<Result> future = null;
		IRunLog iRunLog = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IRunLog.class);		 
		// Only flag 1 is handled. A request of another type throws ClassCastException here, and
		// other flags return null with no call made.
		if (requestFlag == 1){
			OptionFeedBackReq optionFeedBackReq = (OptionFeedBackReq) reqParameter;
			OptionFeedBackResp optionFeedBackResp = iRunLog.opinionFeedback(optionFeedBackReq);
			AppLog.debug("http_log", "request method:IRunLog/opinionFeedback");
			future = optionFeedBackResp.getFuture();
		}
		return future;
	}
}
