/*
 * Base AsyncTask that, once its work ends, posts the result to an optional Handler as a Message
 * whose what is the flag and whose obj is the result.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public abstract class AsyncRequest<Par, Pro, Res> extends
		AsyncTask<Par, Pro, Res> {

	protected final int flag;
	protected final Par request;
	private final Handler handler;

	public AsyncRequest(int flag, Par req, Handler handler) {
		this.flag = flag;
		request = req;
		this.handler = handler;
	}

	@Override
	protected void onPostExecute(Res result) {
		super.onPostExecute(result);
		if (handler != null) {
			Message msg = new Message();
			msg.what = flag;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
