/*
 * Runs a create-competition call off the main thread, reading every field from the Competition
 * given to the constructor and passing the result to BaseReqTask for delivery.
 */
package com.mellerex.runner.datatask;

import android.content.Context;
import android.os.Handler;

import com.mellerex.runner.activity.competition.Competition;
import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

public class AddCompeteTask extends BaseReqTask<Competition, Void, CompeteResult> {
	
	public AddCompeteTask(int flag, Competition req, Handler handler) {
		super(flag, req, handler);
	}

	@Override
	protected CompeteResult doInBackground(Competition... params) {
		// The varargs params are ignored; with a null req the task returns null, and that null
		// still reaches the handler as msg.obj.
		if(req != null) {
			Context ctx = req.getContext();
			String title = req.getName();
			long time_start = req.getTimeBegin();
			long time_end = req.getTimeEnd();
			int isOnlyFriend = req.getIsOnlyFriend() ? 1 : 0;
			int[] friends = req.getFriends();
			String content = req.getContent();
			return DataAccessor.addCompete(ctx, title, time_start, time_end, isOnlyFriend, friends, content);
		}
		return null;
	} 
}
