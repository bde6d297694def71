/*
 * Raw AsyncRequest whose background step calls RunnerApi.sendNewRequest. It needs exactly three
 * arguments, two Integers then a String, and returns null for any other count.
 */
package unnamed;

import android.os.Handler;

import com.mellerex.runner.net.RunnerApi;

public class QueryRunnerTask extends AsyncRequest{
	
	@Override
	protected Object doInBackground(Object... params) {
		return sendFriendRequest(params);
	}

	public QueryRunnerTask(int flag, Integer req, Handler handler){
		super(flag, req, handler);
	}

    protected BaseResponse sendFriendRequest(Object... params){
    	if(params.length != 3){
    		return null;
    	}
    	// Arguments of other types throw ClassCastException.
    	return RunnerApi.sendNewRequest(null, (Integer)params[0], (Integer)params[1], (String)params[2]);
    }
}
