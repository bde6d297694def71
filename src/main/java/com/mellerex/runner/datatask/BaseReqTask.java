/*
 * Base for AsyncTask requests that keeps a message code, a request object and a Handler, and on
 * completion forwards the result as a Message.
 */
package com.mellerex.runner.datatask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public abstract class BaseReqTask<Par, Pro, Res> extends AsyncTask<Par, Pro, Res> {

	private final Handler handler;
	protected final int flag;
	protected final Par req;
	
	public BaseReqTask(int flag, Par req, Handler handler) {
		this.flag = flag;
		this.req = req;
		this.handler = handler;
	}
	
	@Override
	protected void onPostExecute(Res result) {
		super.onPostExecute(result);
		// Without a handler the result is dropped; what carries flag so one handler can tell tasks
		// apart.
		if(handler != null) {
			Message msg = new Message();
			msg.what = flag;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
}
