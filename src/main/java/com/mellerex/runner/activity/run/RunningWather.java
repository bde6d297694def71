/*
 * Keeps the outdoor run data screen in front during a run. Each start posts topActivityChecker to
 * run ten seconds later. It looks for the task whose base activity belongs to com.mellerex.runner,
 * and if that task's top activity is not V2OutdoorRunDataActivity it launches that activity in a
 * new task and stops the service. The static running flag gates both the relaunch and the
 * rescheduling, so clearing it ends the cycle.
 */
package com.mellerex.runner.activity.run;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

import unnamed.AppLog;

/**
 * 跑步时定时检查运行中的任务，若本应用不在跑步数据界面，则打开跑步数据界面
 * 
 */
public class RunningWather extends IntentService {
	private static final String TAG = "RunningWather";
	public static boolean running = true;
	/**
	 * The handler is created with the service on the main thread, so the checker runs on the main
	 * looper rather than on the worker thread of onHandleIntent.
	 */
	private Handler handler = new Handler();

	public RunningWather() {
		super("RunningWather");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		this.running = true;
		handler.postDelayed(topActivityChecker, 10 * 1000);
	}

	/**
	 * This runs every 10 s. It reschedules only while V2OutdoorRunDataActivity is the top activity
	 * of this app's task. Otherwise it reopens that screen once and stops.
	 */
	Runnable topActivityChecker = new Runnable() {
		@Override
		public void run() {
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> mRunningTasks = mActivityManager.getRunningTasks(100);
			boolean unfind = true;
			// Only the first matching task is examined, because the loop breaks or returns on it.
			for (RunningTaskInfo info : mRunningTasks) {
				if (info.baseActivity.getPackageName().equals("com.mellerex.runner")) {
					unfind = false;
					AppLog.debug(TAG, "app running , topActivity: " + info.topActivity.getClassName());
					if (info.topActivity.getClassName().equals("com.mellerex.runner.activity.run.V2OutdoorRunDataActivity")) {
						break;
					} else {

						if (running) {
							AppLog.debug(TAG, "start OutdoorRunDataActivity");
							Intent i = new Intent(RunningWather.this, V2OutdoorRunDataActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
							stopSelf();
						}

						return;
					}

				}
			}

			if (unfind) {
				AppLog.debug(TAG, "unfind com.mellerex.runner");

				if (running) {
					AppLog.debug(TAG, "start OutdoorRunDataActivity");
					Intent i = new Intent(RunningWather.this, V2OutdoorRunDataActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					stopSelf();
				}

				return;
			}
			if (running) {
				handler.postDelayed(topActivityChecker, 10 * 1000);
			}
		}
	};

}
