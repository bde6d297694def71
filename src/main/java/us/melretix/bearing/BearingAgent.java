/*
 * Collects usage analytics for a host app through static calls and does the slow work on one
 * background handler thread. Most records (events, timed events, activity durations, installation
 * data and reported errors) go through checkLogs, which queues a SaveInfoToFile; when the "debug"
 * preference is on, event and activity records go through debugTrackingPost instead, which queues
 * a DebugTracking. A self-rescheduling runnable started by init periodically hands the cache file
 * to PostInfoToServer while the network is up. All settings and counters live in the
 * "bearing_pref" preferences, and the "bearing_check_active" flag gates caching and periodic
 * posting. onResume and onPause must be called in pairs, because they share start_time, end_time
 * and mActivityInfo.
 */
package us.melretix.bearing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.analytics.ActivityInfo;
import us.melretix.bearing.analytics.ErrorInfo;
import us.melretix.bearing.analytics.EventInfo;
import us.melretix.bearing.analytics.InstallationInfo;
import us.melretix.bearing.analytics._Info;
import us.melretix.bearing.common.CheckActive;
import us.melretix.bearing.common.Constants;
import us.melretix.bearing.common.DebugTracking;
import us.melretix.bearing.common.FileUtility;
import us.melretix.bearing.common.HttpClientUtility;
import us.melretix.bearing.common.IP2City;
import us.melretix.bearing.common.PostInfoToServer;
import us.melretix.bearing.common.SaveInfoToFile;
import us.melretix.bearing.common.Tracking;

/**
 * <p/>
 * 统计服务
 *
 */
final public class BearingAgent {

    /**
     * Every queued save, post and lookup runs on this one thread; MIN_PRIORITY keeps it behind the
     * app's own work.
     */
    private static final HandlerThread mHandlerThread = new HandlerThread("bearing_agent", Thread.MIN_PRIORITY);

    static {
        // Must run before mHandler's initializer below, because static initializers run in textual
        // order and getLooper returns null for a thread that has not been started.
        mHandlerThread.start();
    }

    /**
     * Runnables posted here run one at a time, in posting order.
     */
    private static Handler mHandler = new Handler(mHandlerThread.getLooper());
    // 定时发送任务
    private static Runnable mIntervalPost = null;
    // activity onResume 时间
    private static long start_time;
    // activity onPause 时间
    private static long end_time;
    // activity ActivityInfo
    private static ActivityInfo mActivityInfo = null;
    /**
     * Pending onEventStart records keyed by trimmed event key; a second start with the same key
     * replaces the first, and entries leave only through onEventEnd.
     */
    private static HashMap<String, EventInfo> mEventMap = new HashMap<String, EventInfo>();

    /**
     * 调试模式 开启后事件数据不缓存到本地，会即时发送到后台。
     */

    public static void setValidatingMode(Context context, boolean enabled) {
        // commit() writes synchronously, so later isDebugMode calls read the new value.
        context.getSharedPreferences("bearing_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("debug", enabled).commit();
    }

    /**
     * When true, records skip the local cache and are sent at once through DebugTracking.
     */
    private static boolean isDebugMode(Context mContext) {
        return mContext.getSharedPreferences("bearing_pref",
                Context.MODE_PRIVATE).getBoolean("debug", false);
    }

    /**
     * 初始化 在非远程进程中启动定时发送
     */
    public static void init(final Context mContext) {
        Log.i("BearingAgent", "init b:20131226." + "," + "v:3.3.32");
        // A process name containing ':' marks an Android secondary process; such a process gets no
        // timer and no first-install report.
        if (!isRemoteService(mContext)) {
            // 只启动一次
            isFirst(mContext);
            // The runnable re-posts itself after each run and re-reads "_interval" each time, so a
            // changed interval applies from the next tick; with _interval 120 it fires every
            // 120000 ms.
            BearingAgent.mIntervalPost = new Runnable() {
                @Override
                public void run() {
                    checkLogsPost(mContext);
                    int mInterval = mContext.getSharedPreferences("bearing_pref",
                            Context.MODE_PRIVATE).getInt("_interval", 60);// 默认60秒
                    mHandler.postDelayed(this, mInterval * 1000);
                }
            };
            BearingAgent.startIntervalPost(mContext);
        }
    }

    /**
     * Finds the entry whose pid matches this process and checks its name, so "pkg:remote" gives
     * true and "pkg" gives false; a pid not in the list leaves ret false.
     */
    private static boolean isRemoteService(Context mContext) {
        boolean ret = false;
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> run_list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : run_list) {
            if (runningAppProcessInfo.pid == pid) {
                Log.d("BearingAgent", runningAppProcessInfo.processName);
                ret = runningAppProcessInfo.processName.contains(":");
                break;
            }
        }
        return ret;
    }

    /**
     * Removing before posting leaves at most one pending tick of mIntervalPost, however often init
     * or setInterval call this.
     */
    private static void startIntervalPost(Context mContext) {
        int mInterval = mContext.getSharedPreferences("bearing_pref",
                Context.MODE_PRIVATE).getInt("_interval", 60);// 默认60秒
        mHandler.removeCallbacks(mIntervalPost);
        mHandler.postDelayed(mIntervalPost, mInterval * 1000);
        // With the active flag false, the tick just posted is withdrawn, so periodic posting does
        // not start.
        if (!isActive(mContext)) {
            mHandler.removeCallbacks(mIntervalPost);
        }
    }

    /**
     * 设置上传间隔 60秒到1小时之间
     */
    public static void setInterval(Context mContext, int second) {

        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "bearing_pref", Context.MODE_PRIVATE);
        // Range is inclusive: 60 and 3600 are stored, while 30 or 7200 is only logged and the old
        // value is kept.
        if (60 <= second && second <= 60 * 60) {
            mPreferences.edit().putInt("_interval", second).commit();
        } else {
            Log.e("BearingAgent", "间隔必须是60秒到1小时(3600秒)之间");
        }
        // Runs even after a rejected value, so the next tick is rescheduled from now using
        // whatever interval is stored.
        startIntervalPost(mContext);
    }

    /**
     * 上报一次事件
     *
     * @param event_key 事件的标识
     */
    public static void onEvent(Context mContext, String event_key) {
        EventInfo mEventInfo = new EventInfo();
        // trim makes " login" and "login" the same key; a null key throws NullPointerException
        // here.
        mEventInfo.event_key = event_key.trim();
        // Debug mode sends the record at once; otherwise it is cached for the next periodic post.
        if (isDebugMode(mContext)) {
            debugTrackingPost(mContext, mEventInfo);
        } else {
            checkLogs(mContext, mEventInfo);
        }

    }

    /**
     * This event key use to report an computable event 开始： 在开始的地方调用
     */
    public static void onEventStart(Context mContext, String event_key) {
        EventInfo mEventInfo = new EventInfo();
        mEventInfo.event_key = event_key.trim();
        // Start time in milliseconds; onEventEnd subtracts it from its own clock reading.
        mEventInfo.started_at = System.currentTimeMillis();
        mEventMap.put(event_key.trim(), mEventInfo);
    }

    /*
     *This event key use to report an computable event 结束:在结束点调用 会计算开始到结束时间之差。
     */
    public static void onEventEnd(Context mContext, String event_key) {
        // Example: a start at 1000 ms and an end at 4500 ms pass 3500 ms to Tracking.getTime; an
        // end with no matching start only logs an error.
        if (mEventMap.containsKey(event_key.trim())) {
            EventInfo mEventInfo = mEventMap.get(event_key.trim());
            mEventInfo.duration = Tracking.getTime(System.currentTimeMillis()
                    - mEventInfo.started_at);
            if (isDebugMode(mContext)) {
                debugTrackingPost(mContext, mEventInfo);
            } else {
                checkLogs(mContext, mEventInfo);
            }
            // Removed after reporting, so a second end for the same key takes the error branch.
            mEventMap.remove(event_key.trim());
        } else {
            Log.e("BearingAgent",
                    String.format("结束事件[%s]没对应的开始事件,请检查", event_key.trim()));
        }

    }

    /**
     * 周期性事件的汇报
     */
    public static void onPeriodEvent(Context mContext, String event_key,
                                     String started_at, String end_at) {

        // Tracking.getDuration derives the span from the two strings; the record stores it as a
        // decimal string.
        long duration = Tracking.getDuration(started_at, end_at);
        EventInfo mPeriodEvent = new EventInfo();
        mPeriodEvent.event_key = event_key.trim();
        mPeriodEvent.duration = String.valueOf(duration);
        if (isDebugMode(mContext)) {
            debugTrackingPost(mContext, mPeriodEvent);
        } else {
            checkLogs(mContext, mPeriodEvent);
        }
    }

    /**
     * 缓存数据到本地文件
     */

    private static void checkLogs(Context mContext, _Info mInfo) {
        // When inactive the record is dropped, not held; otherwise the write happens on the
        // handler thread and the caller returns at once.
        if (isActive(mContext)) {
            mHandler.post(new SaveInfoToFile(mContext, mInfo));
        }

    }

    /**
     * 有网络时把本地缓存文件发送到服务器
     */
    private static void checkLogsPost(final Context mContext) {
        // A post is queued only when the agent is active, the network is available and the cache
        // file exists; any failed check skips this tick.
        if (isActive(mContext)) {
            boolean isNetwork = Tracking.isNetworkAvailable(mContext);
            if (isNetwork) {
                File mFile = FileUtility.build(mContext, "bearing_cache_"
                        + mContext.getPackageName());
                if (mFile.exists()) {
                    mHandler.post(new PostInfoToServer(mContext, mFile,
                            new PostInfoToServer.OnPostCode() {

                                @Override
                                public void onCode(int code) {
                                    // 424 and 433 both queue a fresh installation record into the
                                    // cache so it goes out with a later post; other codes fall
                                    // through unhandled.
                                    switch (code) {
                                        case 200: {
                                            Log.d("BearingAgent", "Post is return ok");
                                            break;
                                        }
                                        case 424: {
                                            checkLogs(mContext, Tracking.getInstallation(mContext));
                                            break;
                                        }
                                        case 433: {
                                            checkLogs(mContext, Tracking.getInstallation(mContext));
                                            break;
                                        }
                                    }
                                }
                            }));
                }
            }
        }
    }

    public static void onResume(final Context mContext) {
        // Runs only when more than DEFULE_CHECK_TIME has passed since bearing_check_time, which
        // onPause and the crash handler stamp; a return after 59 minutes skips the block.
        // checkActivityDuration must read __duration before resetActivityDuration zeroes it.
        if (isOverCheckTime(mContext)) {
            trackingInstallationInfo(mContext);
            checkActivityDuration(mContext);
            checkLogsPost(mContext);
            resetActivityDuration(mContext);
        }
        // An existing record is kept if onResume comes twice without onPause; onPause clears it so
        // the next resume builds a fresh one.
        if (mActivityInfo == null) {
            mActivityInfo = new ActivityInfo();
            mActivityInfo.event_key = Tracking.getActivityName(mContext);
        }
        // Overwritten on every resume, so the measured time covers only the latest resume.
        start_time = System.currentTimeMillis();
    }

    /**
     * Reports the foreground seconds collected since the last reset as a "use" event stamped with
     * that reset's time; a zero or missing total sends nothing.
     */
    private static void checkActivityDuration(final Context mContext) {
        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "bearing_pref", Context.MODE_PRIVATE);
        long duration = mPreferences.getLong("__duration", 0);
        String timestamp = mPreferences.getString("__timestamp", "");
        if (duration > 0) {
            EventInfo durationEvent = new EventInfo();
            durationEvent.event_key = "use";
            durationEvent.time = timestamp;
            durationEvent.duration = duration + "";
            if (isDebugMode(mContext)) {
                debugTrackingPost(mContext, durationEvent);
            } else {
                checkLogs(mContext, durationEvent);
            }
        }
    }

    public static void onPause(final Context mContext) {
        end_time = System.currentTimeMillis();
        if (mActivityInfo != null) {
            // Example: resume at 10000 ms and pause at 70000 ms pass 60000 ms to Tracking.getTime,
            // and updateActivityDuration adds 60 seconds to __duration.
            mActivityInfo.duration = Tracking.getTime(end_time - start_time);
        }
        updateActivityDuration(mContext);
        if (isDebugMode(mContext)) {
            debugTrackingPost(mContext, mActivityInfo);
        } else {
            checkLogs(mContext, mActivityInfo);
        }
        // Clearing makes the next onResume record the activity that is current then.
        if (mActivityInfo != null) {
            mActivityInfo = null;
        }
        // Gives isOverCheckTime its reference point for the next resume.
        updateCheckTime(mContext);
    }


    private static boolean isOverCheckTime(Context mContext) {
        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "bearing_pref", Context.MODE_PRIVATE);
        // Defaults to 0, so the first resume after install always passes the check.
        long last_time = mPreferences.getLong("bearing_check_time", 0L);
        long now = System.currentTimeMillis();
        return (now - last_time) > DEFULE_CHECK_TIME;
    }

    private static void updateActivityDuration(Context mContext) {
        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "bearing_pref", Context.MODE_PRIVATE);
        // Integer division truncates: 59999 ms adds 59 seconds.
        long curDuration = (end_time - start_time) / 1000;
        long duration = mPreferences.getLong("__duration", 0);
        mPreferences.edit().putLong("__duration", curDuration + duration).commit();
    }

    private static void resetActivityDuration(Context mContext) {
        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "bearing_pref", Context.MODE_PRIVATE);
        // Starts a new window: the total goes to zero and the timestamp from Tracking.getTimeNow
        // is what the next "use" event carries.
        mPreferences.edit().putLong("__duration", 0).putString("__timestamp", Tracking.getTimeNow()).commit();
    }

    private static void updateCheckTime(Context mContext) {
        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "bearing_pref", Context.MODE_PRIVATE);
        mPreferences.edit()
                .putLong("bearing_check_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * 上报错误日记
     */
    public static void onError(Context mContext, String title, Exception mException) {
        ErrorInfo mErrorInfo = new ErrorInfo();
        StringBuilder sb = new StringBuilder();
        // Frames are joined with no separator between them.
        for (StackTraceElement messageElement : mException.getStackTrace()) {
            sb.append(messageElement.toString());
        }
        mErrorInfo.callstack = (sb.toString());
        mErrorInfo.title = title;
        mErrorInfo.exception = mException.toString();
        // Always cached, even in debug mode, since it calls checkLogs directly.
        checkLogs(mContext, mErrorInfo);
    }

    public static void setReportUncaughtExceptions(final Context mContext) {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide handler but keeps the old one to chain to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Stamping first also pushes the next onResume housekeeping an hour out.
                updateCheckTime(mContext);
                ErrorInfo mErrorInfo = new ErrorInfo();
                final Writer result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                ex.printStackTrace(printWriter);
                mErrorInfo.callstack = result.toString();
                mErrorInfo.title = ex.getMessage();
                mErrorInfo.exception = ex.toString();
                if (isActive(mContext)) {
                    // Saved synchronously on the crashing thread instead of being posted, because
                    // the process may end as soon as the chained handler returns.
                    new SaveInfoToFile(mContext, mErrorInfo).run();
                }
                // Passes the crash on so the earlier handler's behavior still applies.
                defaultHandler.uncaughtException(thread, ex);
            }
        });
    }

    /**
     * debugMode
     */
    private static void debugTrackingPost(Context mContext, _Info mInfo) {

        // Loads all four identifiers from Tracking whenever any one is null, which also overwrites
        // a Channel set through setChannel; once all are set, later calls reuse them.
        if (Constants.Application_Id == null || Constants.Client_Key == null
                || Constants.Channel == null || Constants.UDID == null) {
            Constants.Application_Id = Tracking.getApplicationId(mContext);
            Constants.Client_Key = Tracking.getClientKey(mContext);
            Constants.Channel = Tracking.getChannel(mContext);
            Constants.UDID = Tracking.getUDID(mContext);
        }
        mHandler.post(new DebugTracking(mInfo));
    }

    /**
     * 检查激活是否有效
     */
    private static void trackingInstallationInfo(final Context mContext) {
        // CheckActive runs on the handler thread; only an active result leads to an installation
        // record.
        mHandler.post(new CheckActive(mContext, new CheckActive.OnResult() {

            @Override
            public void result(boolean active) {
                if (active) {
                    final InstallationInfo info = Tracking
                            .getInstallation(mContext);
                    // With a key available, the city lookup runs first and sets Constants.Location
                    // before the record is cached; without one the record is cached at once.
                    if (IP2City.checkBaiduKey(mContext)) {
                        Constants.Baidu_AK = IP2City.getBaiduKey(mContext);
                        mHandler.post(new IP2City(new IP2City.CityListener() {
                            @Override
                            public void onCityResult(String city) {
                                Constants.Location = city;
                                checkLogs(mContext, info);
                            }
                        }));
                    } else {
                        checkLogs(mContext, info);
                    }

                }
            }
        }));
    }

    public static String getDeviceToken(Context mContext) {
        return Tracking.getUDID(mContext);
    }

    /**
     * Process-wide value used by later records in this process; it is not saved to preferences.
     */
    public static void setChannel(String channel) {
        Constants.Channel = channel;
    }

    /**
     * A missing flag counts as active.
     */
    private static boolean isActive(Context mContext) {
        return mContext.getSharedPreferences("bearing_pref",
                Context.MODE_PRIVATE).getBoolean("bearing_check_active", true);
    }

    private static void isFirst(final Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("bearing_pref",
                Context.MODE_PRIVATE);
        boolean first = sp.getBoolean("first", true);
        if (first) {
            // Cleared before anything is sent, so this report is attempted at most once while the
            // app's preferences persist.
            sp.edit().putBoolean("first", false).commit();
            InstallationInfo info = Tracking.getInstallation(mContext);
            JSONObject json;
            try {
                // Payload shape is {"i":[installation.toPost()]}; a JSONException is printed and
                // the report is dropped.
                json = new JSONObject().put("i", new JSONArray().put(info.toPost()));
                final String install = json.toString();
                // The network post runs on the handler thread, not on the caller's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Constants.Application_Id == null
                                || Constants.Client_Key == null
                                || Constants.Channel == null
                                || Constants.UDID == null) {
                            Constants.Application_Id = Tracking
                                    .getApplicationId(mContext);
                            Constants.Client_Key = Tracking
                                    .getClientKey(mContext);
                            Constants.Channel = Tracking.getChannel(mContext);
                            Constants.UDID = Tracking.getUDID(mContext);
                        }
                        HttpClientUtility.post("http://stats.example/service/v2/", install);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    // 1小时之内不会重复检查服务
    private static final long DEFULE_CHECK_TIME = 60 * 60 * 1000;

}
