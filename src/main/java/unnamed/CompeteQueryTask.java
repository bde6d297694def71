package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteQueryTask extends
		AsyncRequest {

	public CompeteQueryTask(int flagInfo, Integer competeId,
			Handler handler) {
		super(flagInfo, competeId, handler);
	}

	protected CompeteResp queryCompete(Integer ... competeId) {

		if (request == null) {
			return null;
		}
		
		return RunnerApi.queryCompeteById(null, ((Integer) request).intValue());
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryCompete((Integer[]) params);
	}

}
