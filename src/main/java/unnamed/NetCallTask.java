/*
 * Queries the version config list: doInBackground casts its first two params to Integer, and
 * runNetCall passes them in that order to RunnerApi.queryVersionConfigList.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class NetCallTask extends AsyncRequest {
	@Override
	protected Object doInBackground(Object... params) {
		return runNetCall((Integer) params[0], (Integer) params[1]);
	}

	public NetCallTask(int flag, Integer req, Handler handler) {
		super(flag, req, handler);
	}
	
	protected VersionConfigResp runNetCall(Integer...params){
		return RunnerApi.queryVersionConfigList(params[0], params[1]);
	}
}
