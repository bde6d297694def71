/*
 * Starts a new RequestThread for each startRequest call, handing it the flag, the parameter and
 * the callback given at construction.
 */
package unnamed;

import android.content.Context;

import com.mellerex.runner.webrequest.UICallBackDao;

public class RequestLauncher {

	private Context context;
	private UICallBackDao callback;
	
	public RequestLauncher(Context context,UICallBackDao uicallback){
		this.context = context;
		this.callback = uicallback;
	}

	public void startRequest(int flagGetinfo, Object parameter) {	
		RequestThread task = new RequestThread(flagGetinfo,parameter,callback);
		task.start();
	}

}
