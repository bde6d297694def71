/*
 * A task whose executeRequest makes no remote call and always returns null, whatever the flag or
 * request.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.message.RequestMsg;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.concurrent.Future;

/**
 * 空请求
 * 
 */
public class NullRequestTask extends HttpRequestTask<RequestMsg> {

	public NullRequestTask(int flag, RequestMsg reqParameter, Handler handler) {
		super(flag, reqParameter, handler);
	}

	@Override
	public Future<Result> executeRequest(RequestMsg reqParameter) {
		return null;
	}
}
