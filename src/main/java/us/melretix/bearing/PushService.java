/*
 * Runs a long-lived Android service that keeps a push connection open, forwards each new message
 * to the app it belongs to and reports notification opens. onCreate loads settings and topic
 * subscriptions and registers broadcast receivers. connect, called once the network is up, builds
 * the shared PushManager or refreshes its subscriptions. Incoming messages pass a duplicate-ID
 * filter, then onMessage decrypts and parses them and rebroadcasts them to the owning package.
 * Ping results flow back through updatePingResp and notPingResp, which reach static fields set in
 * onCreate, so onCreate must have run before either is called.
 */
package us.melretix.bearing;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.bearing.common.HttpClientUtility;
import us.melretix.bearing.common.Tracking;
import us.melretix.bearing.push.Ciphertext;
import us.melretix.bearing.push3.PushManager;
import us.melretix.bearing.push3.MessageIDChecker;
import us.melretix.bearing.push3.NetworkBroadcastReceiver;
import us.melretix.bearing.push3.PackageBroadcastReceiver;
import us.melretix.bearing.push3.PingReset;
import us.melretix.bearing.push3.PushMessageChecker;

public class PushService extends Service implements Push {
    private static final String LogTag = PushService.class.getCanonicalName();
    /**
     * Topic filters captured in onCreate; the field is static, so it is shared across service
     * instances.
     */
    public static String[] appIDs;
    /**
     * Network state read directly by connect, so it must be set before connect is called.
     */
    public NetworkInfo mNetworkInfo;
    private String BROKER_URL;
    private String androidID;
    private PushMessageChecker mChecker;
    /**
     * Static, so the static ping methods and every instance share one connection; it is null until
     * connect builds it and again after onDestroy or release.
     */
    private static PushManager mManager;
    private static Setting.PushSetting mPushSetting;
    private static PingReset mPingReset;
    private BroadcastReceiver networkStatusReceiver;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver clickReceiver;
    private BroadcastReceiver pingPushStatusReceiver;

    /**
     * Records a ping response. The check reads the previous response time before updatePingResp
     * below overwrites it. With the last response 4 minutes ago, 240000 ms is under 600000 ms, so
     * the ping timer restarts. A stored time of 0 means no response was ever recorded, and the
     * restart is skipped.
     */
    public static void updatePingResp() {
        // restart the ping timer only if the last response is less than 10 minutes old
        if (mPushSetting.getLastUpdateTime() != 0) {
            if ((System.currentTimeMillis() - mPushSetting.getLastUpdateTime()) < DateUtils.MINUTE_IN_MILLIS * 10) {
                mPingReset.reStart();
            }
        }
        mPushSetting.updatePingResp();
    }

    /**
     * Broadcasts that the client is offline without changing the stored response time.
     */
    public static void notPingResp() {
        mPushSetting.notPingResp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LogTag, "推送开始初始化");
        // The checker is created first because the topic filters and the subscription below both
        // go through it.
        mChecker = new PushMessageChecker(this);
        mPushSetting = new Setting.PushSetting(this);
        if (!mPushSetting.getPushStatus()) {
            Log.d(LogTag, "推送stop");
            stopSelf();
        }
        appIDs = mChecker.getTopicFilters();
        BROKER_URL = mPushSetting.getPushServerIP();
        androidID = Tracking.getUDID(this);
        // Registers this app's own application ID together with its package name with the checker.
        mChecker.subTopic(Tracking.getApplicationId(this), getPackageName());
        initReceiver();
        mPingReset = new PingReset(this);
        Log.d(LogTag, "on create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LogTag, "onStartCommand");
        // START_STICKY asks Android to recreate the service after the system kills it.
        return START_STICKY;
    }

    public PushManager getManager() {
        return mManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initReceiver() {
        IntentFilter click = new IntentFilter(ACTION_NOTIFICATION_CLICKED);
        // Counts a notification open. The report is an HTTP call, so it runs on its own thread
        // rather than on the main thread that delivers broadcasts.
        clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                new Thread() {
                    @Override
                    public void run() {
                        // Sends the message ID, topic, client key and device ID carried by the
                        // click intent.
                        HttpClientUtility.update("http://api.push-service.example/api/v2/messages/open_count",
                                intent.getStringExtra(Push.EXTRA_SHOW_PUSH_MSGID),
                                intent.getStringExtra(Push.EXTRA_SHOW_PUSH_APPID),
                                intent.getStringExtra(Push.EXTRA_SHOW_PUSH_CLIENT_KEY),
                                intent.getStringExtra(Push.EXTRA_SHOW_PUSH_UDID));
                    }
                }.start();
            }
        };
        registerReceiver(clickReceiver, click);


        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // PACKAGE_ADDED and PACKAGE_REMOVED intents carry a package: URI, so without this data
        // scheme the filter would match none of them.
        packageFilter.addDataScheme("package");
        packageReceiver = new PackageBroadcastReceiver(this);
        registerReceiver(packageReceiver, packageFilter);

        networkStatusReceiver = new NetworkBroadcastReceiver(this);
        registerReceiver(networkStatusReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Handles ping requests. With a live manager it pings the server, whose answer arrives
        // through OnPingResponse; without one it reports offline at once.
        pingPushStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("BearingPush", "push client ping server");
                if (null != mManager) {
                    mManager.ping();
                } else {
                    notPingResp();
                }
            }
        };
        registerReceiver(pingPushStatusReceiver, new IntentFilter("bearing.push.ping"));

        // The same package receiver also takes subscription requests; the single unregister in
        // onDestroy removes both of its registrations.
        registerReceiver(packageReceiver, new IntentFilter("bearing.push.sub"));
    }

    @Override
    public void onDestroy() {
        Log.d(LogTag, "推送onDestroy");
        // Disconnects and drops the shared manager, so a later connect builds a new one.
        if (mManager != null) {
            mManager.disconnect();
            mManager.close();
            mManager = null;
        }
        unregisterReceiver(networkStatusReceiver);
        unregisterReceiver(packageReceiver);
        unregisterReceiver(clickReceiver);
        unregisterReceiver(pingPushStatusReceiver);
        mPingReset.unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Does nothing unless the network is connected. The first call creates the manager from the
     * broker host, the device ID and the current topic filters, then attaches the ping and message
     * callbacks. Later calls only pass the checker's current topic filters to the existing
     * manager.
     */
    public void connect() {
        Log.d(LogTag, " start connect");
        // A new ID checker is made on each connect call; the message callback below captures it.
        final MessageIDChecker idChecker = new MessageIDChecker(this);
        try {
            if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (mManager == null) {
                    mManager = new PushManager(BROKER_URL, androidID, mChecker.getTopicFilters());
                    mManager.setOnPingResponse(new PushManager.OnPingResponse() {

                        @Override
                        public void onResponse() {
                            // Stores the response time and broadcasts online; the ping timer is
                            // then restarted regardless of how old the previous response was.
                            updatePingResp();
                            mPingReset.reStart();
                        }
                    });

                    mManager.setOnMessageArrived(new PushManager.OnMessageArrived() {

                        @Override
                        public void onMessageArrived(String topic, String id, String message) {
                            // skip messages that were already delivered
                            if (!idChecker.check(id)) {
                                onMessage(topic, message, id);
                            }
                        }
                    });
                } else {
                    mManager.subscribeOnline(mChecker.getTopicFilters());
                }

            }
        } catch (RejectedExecutionException e) {
            Log.e(LogTag, e.getMessage(), e);
        }
    }


    private void doTimer() {
    }

    public void release() {


        if (mManager != null) {
            mManager = null;
        }
    }

    /**
     * Delivers one message, and only while push is enabled. A topic with no owning package is
     * unsubscribed. Otherwise the decrypted payload must be JSON with an integer type and a data
     * object. If either is missing, a JSONException is printed and nothing is sent. An absent
     * action, title, description or action_content stays null in the intent.
     */
    private void onMessage(String topicName, String payload, String messageID) {
        if (mPushSetting.getPushStatus()) {
            String packageName = mChecker.getPackageByTopic(topicName);
            payload = Ciphertext.decryption(payload);
            Log.d(LogTag, String.format("topic > %s ; payload > %s ; package > %s ; permission > %s", topicName, payload, packageName, PERMISSION_NAME));
            if (packageName == null) {
                Log.d(LogTag, String.format("manager : %s ", mManager));
                mManager.unSubscribe(topicName);
            } else {
                try {
                    JSONObject message = new JSONObject(payload);
                    int type = message.getInt("type");
                    String action = null, title = null, description = null, action_content = null;
                    JSONObject data = message.getJSONObject("data");
                    if (data.has("action"))
                        action = data.getString("action");
                    if (data.has("title"))
                        title = data.getString("title");
                    if (data.has("description"))
                        description = data.getString("description");
                    if (data.has("action_content"))
                        action_content = data.getString("action_content");
                    Log.d(LogTag, String.format("action: %s ,title: %s ,desc: %s ,action_content: %s", action, title, description, action_content));
                    // The action is the package name plus the suffix, e.g. com.example.app becomes
                    // com.example.app.action.SHOW_NOTIFICATION; setPackage limits delivery to that
                    // app.
                    Intent intent = new Intent(packageName + Push.ACTION_SHOW_PUSH);
                    intent.setPackage(packageName);
                    intent.putExtra(Push.EXTRA_SHOW_PUSH_APPID, topicName);
                    intent.putExtra(Push.EXTRA_SHOW_PUSH_TYPE, type);
                    intent.putExtra(Push.EXTRA_SHOW_PUSH_MSGID, messageID);
                    intent.putExtra(Push.EXTRA_NOTIFICATION_ACTION, action);
                    intent.putExtra(Push.EXTRA_NOTIFICATION_TITLE, title);
                    intent.putExtra(Push.EXTRA_NOTIFICATION_DESCRIPTION, description);
                    intent.putExtra(Push.EXTRA_NOTIFICATION_ACTION_CONTENT, action_content);
                    Log.d(LogTag, "推送消息到达:" + intent.toString());
                    sendBroadcast(intent);
                    Log.d(LogTag, "推送消息已经广播:" + intent.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
