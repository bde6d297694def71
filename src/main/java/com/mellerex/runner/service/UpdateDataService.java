/*
 * Drives periodic updates for the run screen. Each pass of the one-shot UpdateThread posts message
 * 0 to the static mainHandler, or stops the service when no handler is set and the "isInit"
 * preference is true. After that, when the start type or the running flag calls for it, the pass
 * arms a repeating AlarmManager alarm. Each alarm delivery starts the service again, and onStart
 * starts a fresh thread. The first onStart also registers an ActionReceiver for
 * ACTION_USER_PRESENT, and onDestroy unregisters it.
 */
package com.mellerex.runner.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mellerex.runner.activity.run.V2OutdoorRunDataActivity;
import com.mellerex.runner.receiver.ActionReceiver;

import java.util.List;

import unnamed.AppLog;

public class UpdateDataService extends Service {
	/**
	 * When null, a pass sends nothing and may stop the service, depending on the "isInit"
	 * preference.
	 */
	public static Handler mainHandler;
	/**
	 * Only when this is true does isAppInBackground reopen the outdoor run screen after finding no
	 * task for the app.
	 */
	public static boolean restartEnabled = false;
	private UpdateThread updateThread;
	private BroadcastReceiver actionReceiver;
	// 发送的间隔，单位毫秒
	private long periodMillis = 5000;
	/**
	 * Taken from the first start intent only; later intents skip this because actionReceiver is
	 * then non-null.
	 */
	private int startType = START_TYPE_DEFAULT;
	public static final int START_TYPE_DEFAULT = 1;
	public static final int START_TYPE_ALTERNATE = 2;
	public static final String START_TYPE_KEY = "startType";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startUpdateThread();
		AppLog.info("UpdateDataService", "--------------------------->onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppLog.info("UpdateDataService", "--------------------------->onStart");

		if (actionReceiver == null) {
			try {
				// A null intent makes getIntExtra throw; the catch keeps the current startType and
				// registration continues.
				startType = intent.getIntExtra(START_TYPE_KEY, START_TYPE_DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			actionReceiver = new ActionReceiver(startType);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(actionReceiver, filter);
		}



		// Called from both onCreate and onStart; the null check in startUpdateThread stops a
		// second thread while one is running, so the first start runs one pass, or two if the
		// first has already ended.
		startUpdateThread();
	}

	/**
	 * Alternate mode never counts as background. Otherwise the app counts as background when none
	 * of up to 100 running tasks has a base activity from the app's package.
	 */
	private boolean isAppInBackground() {
		if (startType == START_TYPE_ALTERNATE) {
			return false;
		}
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mRunningTasks = mActivityManager.getRunningTasks(100);
		boolean unfind = true;
		for (ActivityManager.RunningTaskInfo taskInfo : mRunningTasks) {
			if (taskInfo.baseActivity.getPackageName().equals("com.mellerex.runner")) {
				unfind = false;
				break;
			}
		}
		if (unfind && restartEnabled) {
			//如果进入后台,则要重新返回前台
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					stopSelf();
					Log.v("UpdateDataService", "restart activity");
					Intent intent = new Intent(UpdateDataService.this,
							V2OutdoorRunDataActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			});
		}

		return unfind;
	}

	@Override
	public void onDestroy() {
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		super.onDestroy();
		AppLog.info("UpdateDataService", "--------------------------->onDestroy");
	}

	private void startUpdateThread() {
		synchronized (this) {
			if (updateThread == null) {
				updateThread = new UpdateThread();
				updateThread.start();
			}
		}
	}

	private void scheduleNextUpdate() {
		// 调度线程再次检查
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, UpdateDataService.class);
		// Request code 0 and the same explicit intent yield the same PendingIntent each time, so
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE); // 创建PendingIntent对象，准备启动Service

		AppLog.info("UpdateDataService", "repeat SEND_PERIOD:" + periodMillis);
		long firstWake = System.currentTimeMillis() + periodMillis;

		// RTC does not wake the device. With periodMillis 5000, the first delivery comes 5 s from
		// now and then every 5 s after that.
		am.setRepeating(AlarmManager.RTC, firstWake, periodMillis, pendingIntent);
	}

	private class UpdateThread extends Thread {
		public UpdateThread() {
			super("UpdateDataService");
		}

		@Override
		public void run() {
			try {
				// When the app counts as background, nothing is sent and no alarm is re-armed
				// during this pass.
				if (!isAppInBackground()) { // 当前activity被后台挂起后暂停所有连续上报包
					boolean isCloseActivity = false;
					if (mainHandler == null) {
						AppLog.info("UpdateDataService",
								"--------------------------->mHandler==null");
						SharedPreferences prefs = getSharedPreferences("run_data_pref", MODE_PRIVATE);
						// The default is true, so a missing preference also stops the service.
						isCloseActivity = prefs.getBoolean("isInit", true);
						if (isCloseActivity) {
							stopSelf();
						}
					} else {
						mainHandler.sendEmptyMessage(0);
					}
					updateThread = null;
					// Alternate mode always re-arms. Default mode re-arms only while
					// V2OutdoorRunDataActivity.isRunning, so the alarm is not set again once the
					// run screen ends.
					if (startType != START_TYPE_DEFAULT || V2OutdoorRunDataActivity.isRunning) {
						scheduleNextUpdate();
					}
				}
			} catch (Exception e) {
				AppLog.info("UpdateDataService", "--------------------------->Exception in UpdateDataThread:" + e.getMessage());
			} finally {
				// Cleared on every exit, including an exception or a background skip, so the next
				// onStart can start a new thread.
				updateThread = null;
			}
		}
	}
}
