/*
 * Keeps a foreground service alive that, on each start, runs a short UpdateThread pass. That pass
 * either sends a refresh message to the static uiHandler or, when no handler is set, may stop the
 * service. While V2OutdoorRunDataActivity.isRunning is true, each pass re-arms a repeating alarm
 * whose PendingIntent starts this same service again, so the cycle repeats every updateInterval
 * milliseconds. The first onStart registers a user-present receiver built with the start type from
 * the intent, and onDestroy unregisters it. updateThread is shared between the start callbacks and
 * the thread itself, which clears it when its pass ends.
 */
package com.mellerex.runner.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.run.V2OutdoorRunDataActivity;
import com.mellerex.runner.receiver.ActionReceiver;

import java.util.List;

import unnamed.AppLog;

public class V2UpdateDataService extends Service {

    private BroadcastReceiver userPresentReceiver;

    /**
     * Non-null only while a pass is pending or running; startUpdateThread checks it so overlapping
     * starts do not launch a second thread.
     */
    private UpdateThread updateThread;		//刷新线程

	/**
	 * Used both as the delay before the first alarm and as the repeat period.
	 */
	private long updateInterval = 1000L; //默认更新频率
	
	/**
	 * Set from outside this class; when it is null, the update pass treats the data screen as
	 * gone.
	 */
	public static Handler uiHandler;

	private int startType = TYPE_DEFAULT;
	
	public static final int TYPE_DEFAULT = 1;
	
	public static final int TYPE_ALT = 2;
	
	public static final String EXTRA_START_TYPE = "startType";
	
	/**
	 * Only read in isOutdoorServiceMissing, to decide whether to stop and reopen the data screen.
	 */
	public static boolean restartEnabled = false; 

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/** Called when the service is first created. */
	@Override
	public void onCreate() {
		super.onCreate();
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("V2UpdateDataService",
					"V2UpdateDataService", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.createNotificationChannel(channel);
			notification = new Notification.Builder(this, "V2UpdateDataService")
					.setSmallIcon(R.drawable.ic_launcher).build();
		} else {
			notification = new Notification();
		}
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		// On Android O and later a foreground notification must belong to a channel, which is why
		// the low-importance channel is created first.
		startForeground(0x2000, notification);
		startUpdateThread();

		AppLog.info("V2UpdateDataService", "--------------------------->onCreate");
	}

	@Override
    public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		AppLog.info("V2UpdateDataService", "--------------------------->onStart");
		
		// The receiver is created once per service instance, so startType comes only from the
		// first start's intent; later alarm-driven starts ignore their extras.
		if(userPresentReceiver == null){
			try {
				// If reading the extra throws, startType keeps its previous value (TYPE_DEFAULT at
				// first).
				startType = intent.getIntExtra(EXTRA_START_TYPE, TYPE_DEFAULT);
			} catch (Exception e) {
			}
			userPresentReceiver = new ActionReceiver(startType);
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(Intent.ACTION_USER_PRESENT);
			//设置优先级为最大值
			filter1.setPriority(Integer.MAX_VALUE);
			registerReceiver(userPresentReceiver, filter1);
		}
		// onCreate already started a thread; this call does nothing unless that pass has finished
		// and cleared updateThread.
		startUpdateThread();
    }

    @Override
    public void onDestroy() {
    	
    	if(userPresentReceiver != null){
    		this.unregisterReceiver(userPresentReceiver);
    		userPresentReceiver = null;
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

	private boolean isOutdoorServiceMissing() {
		String targetService = "com.mellerex.runner.service.V2OutDoorRunningService";
		// With TYPE_ALT the check is skipped and the service is reported present. Otherwise it
		// scans up to 100 running services for this package's class named by targetService.
		if (startType != TYPE_ALT) {
			ActivityManager mActivityManager = (ActivityManager) this
					.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
					.getRunningServices(100);
			boolean unfind = true;
			for (ActivityManager.RunningServiceInfo serviceInfo : mServiceList) {
				if (serviceInfo.service.getPackageName().equals(
						getApplicationContext().getPackageName())) {
					if (serviceInfo.service.getClassName().equals(
							targetService)) {
						unfind = false;
						break;
					}
				}
			}
			if (unfind) {
				if (restartEnabled) {
					// 停止本服务并重新打开跑步数据页面
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							stopSelf();
							Log.v("V2UpdateDataService","restart activity");
							Intent intent = new Intent(V2UpdateDataService.this,
									V2OutdoorRunDataActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
				}
			}
			return unfind;
		} else {
			return false;
		}
	}

	private class UpdateThread extends Thread {

		public UpdateThread() {
			super("UpdateDataService");
		}

		@Override
		public void run() {
			try {
				if (uiHandler == null)  {
					AppLog.info("V2UpdateDataService", "--------------------------->mHandler==null");
					// The flag defaults to true when the preference is missing, so a pass with no
					// handler and no stored flag stops the service.
					boolean isCloseActivity = getSharedPreferences("run_data_pref", MODE_PRIVATE).getBoolean("isInit", true);
					if (isCloseActivity) {
							stopSelf();
					}
				} else {
					//发送消息   刷新ui
					AppLog.info("V2UpdateDataService", "sendEmptyMessage UPDATE_TEXTVIEW");
					uiHandler.sendEmptyMessage(V2OutdoorRunDataActivity.msgRefresh);
				}
				// Cleared before scheduling so the next alarm-driven start can create a fresh
				// thread.
				updateThread = null;
				if (V2OutdoorRunDataActivity.isRunning) {
					scheduleRepeat();
				}
			} catch (Exception e) {
				AppLog.info("V2UpdateDataService", "--------------------------->Exception in UpdateDataThread:"+e.getMessage());
			}
		}
	}

	private void scheduleRepeat() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, V2UpdateDataService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
		AppLog.info("V2UpdateDataService", "repeat SEND_PERIOD:" + updateInterval);
		long firstTime = System.currentTimeMillis() + updateInterval;
		// Each call builds the same PendingIntent (same component, request code 0), so
		// setRepeating replaces the earlier alarm instead of adding another. Example with 1000 ms:
		// scheduled at time T, the service is started at T+1000, T+2000 and so on, until a later
		// pass replaces the alarm.
		am.setRepeating(AlarmManager.RTC, firstTime, updateInterval, pi);
	}

}
