/*
 * Request task whose background step returns the CompeteResp from RunnerApi.quitCompete.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteRankTask extends AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteRankTask(int flagInfo, Integer competeId, Handler handler) {
		super(flagInfo, competeId, handler);
	}

	protected CompeteResp quitCompete(Integer... params) {
		CompeteResp result = null;

		// Exactly two params are required, passed on as the first and second arguments; any other
		// count returns null with no call, and request is not used here.
		if (params.length == 2) {
			result = RunnerApi.quitCompete(null, params[0], params[1]);
		}
		return result;
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return quitCompete(params);
	}

}
