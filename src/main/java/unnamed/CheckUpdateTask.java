/*
 * Sends a ChkUpdateReq through the IProduct stub's chkUpdate call and returns the reply's future
 * to HttpRequestTask. A new stub is built per request. The method name is logged only after the
 * call returns, so a call that throws leaves no log line.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IProduct;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateReq;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 检查更新
 *
 */
public class CheckUpdateTask extends HttpRequestTask<ChkUpdateReq> {

	public CheckUpdateTask(int flagInfo, ChkUpdateReq reqParameter, Handler handler) {
		super(flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(ChkUpdateReq req) {
		IProduct ser = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IProduct.class);
		ChkUpdateResp resp = ser.chkUpdate(req);
		AppLog.debug("http_log", "request method:IProduct/chkUpdate");
		return resp.getFuture();
	}
}
