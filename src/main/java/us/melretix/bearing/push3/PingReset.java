/*
 * Runs a reconnect watchdog for the PushService. An AlarmManager alarm broadcasts
 * bearing.action.check_time, and a receiver registered in the constructor reconnects when the last
 * recorded update is more than ten minutes old. start schedules a repeating alarm, reStart
 * replaces it with a single one, and unregisterReceiver undoes the constructor's registration.
 */
package us.melretix.bearing.push3;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Calendar;

import us.melretix.bearing.Push;
import us.melretix.bearing.PushService;
import us.melretix.bearing.Setting;

public class PingReset implements Push {

    private static final String LogTag = PingReset.class.getCanonicalName();

    private PendingIntent mPendingIntent;

    private PushService mPushService;

    private AlarmManager mAlarmManager;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * 600,000 ms, used both as the alarm interval and as the staleness limit.
     */
    public static final int TimeOutDuration = 1000 * 60 * 10;

    public PingReset(PushService service) {
        this.mPushService = service;

        Intent mIntent = new Intent("bearing.action.check_time");
        // The same intent with request code 0 is used for setting and for cancelling, so the
        // cancel in reStart matches the alarm set by start.
        mPendingIntent = PendingIntent.getBroadcast(mPushService, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager = (AlarmManager) mPushService.getSystemService(Context.ALARM_SERVICE);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(LogTag, "10分钟检查");

                Setting.PushSetting mPushSetting = new Setting.PushSetting(context);
                // For example, a last update 11 minutes ago gives 660,000 ms, which is above
                // 600,000, so a connect is requested.
                if (System.currentTimeMillis() - mPushSetting.getLastUpdateTime() > TimeOutDuration) {
                    mPushService.connect();
                }

            }
        };
        mPushService.registerReceiver(mBroadcastReceiver, new IntentFilter("bearing.action.check_time"));

    }

    public void start() {
        Log.d(LogTag, "pingResp start");
        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.add(Calendar.MILLISECOND, TimeOutDuration);
        mAlarmManager.setRepeating(AlarmManager.RTC, wakeUpTime.getTimeInMillis(), TimeOutDuration, mPendingIntent);
    }


    /**
     * Cancelling and then calling set leaves only one alarm, ten minutes ahead; no further checks
     * follow unless start or reStart runs again.
     */
    public void reStart() {
        Log.d(LogTag, "pingResp reStart");
        mAlarmManager.cancel(mPendingIntent);

        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.add(Calendar.MILLISECOND, TimeOutDuration);
        mAlarmManager.set(AlarmManager.RTC, wakeUpTime.getTimeInMillis(), mPendingIntent);
    }

    public void unregisterReceiver() {
        mPushService.unregisterReceiver(mBroadcastReceiver);
    }

}
