/*
 * AsyncRequest whose background step calls RunnerApi.updateInventCompete with the first two
 * Integer arguments and returns its CompeteResp; any other argument count yields null.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class RunnerInfoTask extends AsyncRequest<Integer, Void, CompeteResp> {
	
	@Override
	protected CompeteResp doInBackground(Integer... params) {
		return updateInvitation(params);
	}

	public RunnerInfoTask(int flag, Integer req, Handler handler){
		super(flag, req, handler);
	}

    protected CompeteResp updateInvitation(Integer... params){
    	if(params.length == 2){
    		return RunnerApi.updateInventCompete(null, params[0], params[1]);
    	}
    	return null;
    }
}
