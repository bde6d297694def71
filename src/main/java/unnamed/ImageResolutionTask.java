/*
 * Requests image resolution data through an IImage stub on runnerApiUrl. Only requestFlag 1 is
 * handled: it casts the argument to ImageResolutionReq, calls getImageResolution, logs the method
 * and the request as JSON, and returns the response's Future.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IImage;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionReq;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 获取分辨率请求
 * 
 */
public class ImageResolutionTask extends HttpRequestTask<Object> {

	public ImageResolutionTask(Context ctx, int flagInfo, Object reqParameter,
			Handler handler) {
		super(ctx, flagInfo, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(Object reqParameter) {

		Gson gson = new Gson();
		IImage imgSer = JSONServiceProxyFactory.createStub(AppConfig.runnerApiUrl,
				IImage.class);
		Future<Result> future = null;

		if (1 == requestFlag) {
			ImageResolutionReq req = (ImageResolutionReq) reqParameter;
			ImageResolutionResp resp = imgSer.getImageResolution(req);
			AppLog.debug("http_log", "request method:IImage/getImageResolution");
			RunnerLog.debug("request:" + gson.toJson(req));
			future = resp.getFuture();
		}

		// Every flag other than 1 makes no remote call and returns null.
		return future;
	}

}
