/*
 * Fetches the friend request list in the background through RunnerApi.getNewRequestsList. It
 * passes null as the first argument, followed by the three Integer arguments of execute in order.
 */
package unnamed;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;

import com.mellerex.runner.net.RunnerApi;

/**
 * 好友请求列表请求
 * 
 */
public class FriendRequestListTask extends AsyncRequest<Integer, Void, FriendRequestListResp> {

	@Override
	protected FriendRequestListResp doInBackground(Integer... params) {
		return fetchFriendRequests(params);
	}

	public FriendRequestListTask(int what, Integer req, Handler handler) {
		super(what, req, handler);
	}

	protected FriendRequestListResp fetchFriendRequests(Integer... params) {

		FriendRequestListResp ret = null;
		// Any argument count other than exactly three returns null without calling the API.
		if (params.length == 3) {
			ret = RunnerApi.getNewRequestsList(null, params[0], params[1],
					params[2]);
		}
		return ret;
	}
}
