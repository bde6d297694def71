/*
 * Request task whose background step returns the CompeteResp from
 * RunnerApi.queryInventCompeteList, called with the inherited request value.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteFetchTask extends AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteFetchTask(int flagInfo, Integer userId, Handler handler) {
		super(flagInfo, userId, handler);
	}

	/**
	 * The params passed in are never read; only the inherited request field reaches the API call.
	 */
	protected CompeteResp queryInvitations(Integer... params) {
		return RunnerApi.queryInventCompeteList(null, request);
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryInvitations(params);
	}

}
