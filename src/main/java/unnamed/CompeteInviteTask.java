package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class CompeteInviteTask extends
		AsyncRequest<Integer, Void, CompeteResp> {

	public CompeteInviteTask(int flagInfo, Integer competeId,
			Handler handler) {
		super(flagInfo, competeId, handler);
	}

	protected CompeteResp queryHistoryCompetes(Integer ... competeId) {
		return RunnerApi.queryMyHistoryCompeteList(null, (Integer) request);
	}

	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return queryHistoryCompetes(params);
	}

}
