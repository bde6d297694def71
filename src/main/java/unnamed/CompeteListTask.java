/*
 * Request task that returns a CompeteResp from RunnerApi.queryCompeteList, fed directly by the
 * Integer params given to the background step.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteListTask extends
		AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteListTask(int flagInfo, Integer competeId,
			Handler handler) {
		super(flagInfo, competeId, handler);
	}

	protected CompeteResp queryCompeteList(Integer ... pageInfo) {
		CompeteResp result = null;
		
		// Exactly three params are required and are passed on in order: (1, 10, 5) becomes the
		// call's 1, 10, 5, while two or four params skip the call and yield null.
		if (pageInfo.length == 3) {
			result = RunnerApi.queryCompeteList(null, pageInfo[0], pageInfo[1], pageInfo[2]);
		}
		return result;
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryCompeteList(params);
	}

}
