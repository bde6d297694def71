/*
 * Request task that fetches one compete as a CompeteResp through RunnerApi.queryCompeteById, keyed
 * by the inherited request Integer.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteQueryTask extends
		AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteQueryTask(int flagInfo, Integer competeId,
			Handler handler) {
		super(flagInfo, competeId, handler);
	}

	protected CompeteResp queryCompete(Integer ... competeId) {

		// A null request returns null without any call; otherwise it is unboxed, and the varargs
		// are never read.
		if (request == null) {
			return null;
		}
		
		return RunnerApi.queryCompeteById(null, request.intValue());
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryCompete(params);
	}

}
