/*
 * Brings a run screen back to the front when the broadcast this receiver is registered for
 * arrives; UpdateDataService registers it for ACTION_USER_PRESENT. The start type fixed at
 * construction chooses the screen: START_TYPE_ALTERNATE reopens IndoorRunDataActivity and any
 * other value V2OutdoorRunDataActivity, each only while that activity's static isRunning flag is
 * true.
 */
package com.mellerex.runner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellerex.runner.activity.run.IndoorRunDataActivity;
import com.mellerex.runner.activity.run.V2OutdoorRunDataActivity;
import com.mellerex.runner.service.UpdateDataService;

import unnamed.RunnerLog;

public class ActionReceiver extends BroadcastReceiver {
	
	/**
	 * Set once in the constructor, so a new receiver is needed to change which screen is reopened.
	 */
	private int startType;
	
	public ActionReceiver(int startType) {
		this.startType = startType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		RunnerLog.debug("receiver " + Intent.ACTION_USER_PRESENT);
		
		if (UpdateDataService.START_TYPE_ALTERNATE == startType) {
			if (IndoorRunDataActivity.isRunning) {
				Intent in = new Intent(context, IndoorRunDataActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// receiver context rather than from an activity.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		} else {
			if (V2OutdoorRunDataActivity.isRunning) {
				Intent in = new Intent(context, V2OutdoorRunDataActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		}
	}
}
