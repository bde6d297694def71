/*
 * Starts a new RequestTask thread for each requestData call; its callback then runs on that worker
 * thread, not the caller's.
 */
package com.mellerex.runner.webrequest;

import android.content.Context;

public class RequestDao {
	private Context context;
	private UICallBackDao uicallback;

	public RequestDao(Context context, UICallBackDao uicallbackdao) {
		this.context = context;
		this.uicallback = uicallbackdao;
	}

	public void requestData(int flagGetinfo, Object parameter) {
		RequestTask r = new RequestTask(flagGetinfo, parameter, uicallback);
		r.start();
	}
}
