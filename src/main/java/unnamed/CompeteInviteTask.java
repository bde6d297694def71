/*
 * Request task whose background step returns the CompeteResp produced by
 * RunnerApi.queryMyHistoryCompeteList.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteInviteTask extends
		AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteInviteTask(int flagInfo, Integer userId,
			Handler handler) {
		super(flagInfo, userId, handler);
	}

	/**
	 * Ignores its varargs and passes only the inherited request field to the API, so whatever
	 * request holds decides the query.
	 */
	protected CompeteResp queryHistoryCompetes(Integer ... params) {
		return RunnerApi.queryMyHistoryCompeteList(null, request);
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryHistoryCompetes(params);
	}

}
