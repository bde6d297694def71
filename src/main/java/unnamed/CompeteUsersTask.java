/*
 * Request task that returns the CompeteResp from RunnerApi.queryMyCompeteList for the inherited
 * request value.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteUsersTask extends AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteUsersTask(int flagInfo, Integer userId, Handler handler) {
		super(flagInfo, userId, handler);
	}

	protected CompeteResp queryMyCompetes(Integer... params) {

		// request must be non-null when this runs, since it is unboxed with intValue(); the params
		// are not read.
		return RunnerApi.queryMyCompeteList(null, request.intValue());
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryMyCompetes(params);
	}

}
