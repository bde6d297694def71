/*
 * AsyncRequest whose background step calls RunnerApi.takePartCompete with the first two Integer
 * arguments; any other argument count yields a null CompeteResp.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class NearbyRunnerListTask extends AsyncRequest<Integer, Void, CompeteResp> {
	
	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return takePartCompete(params);
	}

	public NearbyRunnerListTask(int flag, Integer req, Handler handler){
		super(flag, req, handler);
	}

    protected CompeteResp takePartCompete(Integer... params){
    	if(params.length == 2){
    		return RunnerApi.takePartCompete(null, params[0], params[1]);
    	}
    	return null;
    }
}
