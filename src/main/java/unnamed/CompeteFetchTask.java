package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteFetchTask extends AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteFetchTask(int flagInfo, Integer competeId, Handler handler) {
		super(flagInfo, competeId, handler);
	}

	protected CompeteResp queryInvitations(Integer... competeId) {
		return RunnerApi.queryInventCompeteList(null, (Integer) request);
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryInvitations(params);
	}

}
