/*
 * Passes the first two Integer arguments of execute to RunnerApi.deleteRunnerCircleEvent; fewer
 * than two throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class FetchByIdsTask extends
		AsyncRequest<Integer, Void, BaseResponse> {

	@Override
	protected BaseResponse doInBackground(Integer... params) {
		
		return deleteEvent(params);
	}

	public FetchByIdsTask(int what, Integer req, Handler handler) {
		super(what, req, handler);
	}

	protected BaseResponse deleteEvent(Integer... params) {
		
		return RunnerApi
				.deleteRunnerCircleEvent(params[0], params[1]);
	}
}
