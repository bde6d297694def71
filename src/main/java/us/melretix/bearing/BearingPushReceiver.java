/*
 * Abstract broadcast receiver that host apps extend to handle push traffic, overriding the empty
 * onPushAction* and onPushMessage hooks. onReceive returns at once while push is switched off;
 * otherwise it routes by action: subscription requests go to PushMessageChecker.subTopic, package
 * removals to removePackage, click broadcasts carrying this app's id to process(), and any other
 * broadcast is treated as an incoming message. An incoming message may raise a notification whose
 * tap sends the click broadcast, and message types also reach onPushMessage. process() maps the
 * "action" extra to the matching hook.
 */
package us.melretix.bearing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import us.melretix.bearing.common.Tracking;
import us.melretix.bearing.push3.PushMessageChecker;

public abstract class BearingPushReceiver extends BroadcastReceiver {
    private static final String LogTag = BearingPushReceiver.class
            .getCanonicalName();
    /**
     * Static, and reassigned on every onReceive before notification() uses it.
     */
    private static NotificationManager mManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LogTag, "我在BearingPushReceiver");
        Setting.PushSetting mPushSetting = new Setting.PushSetting(context);
        Log.d(LogTag, String.format("检查开关状态:%s", mPushSetting.getPushStatus()));
        // While off, nothing is handled, including subscriptions and package removals.
        if (!mPushSetting.getPushStatus()) {
            return;
        }

        Log.d(LogTag, intent.toString());
        Log.d(LogTag,
                String.format("push receiver action : %s", intent.getAction()));
        mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PushMessageChecker mChecker = new PushMessageChecker(context);
        Log.d(LogTag, "intent dump:");
        // Logs each extra as a key and value pair.
        for (String key : intent.getExtras().keySet()) {
            Log.d(LogTag,
                    String.format(" %s > %s", key, intent.getExtras().get(key)));
        }
        /**
         * 处理订阅消息
         */
        if ("bearing.push.subscribe".equalsIgnoreCase(intent
                .getAction())) {
            String topicName = intent
                    .getStringExtra("bearing.extra.subscribe.topic");
            String packageName = intent
                    .getStringExtra("bearing.extra.subscribe.package");
            Log.d(LogTag, topicName);
            Log.d(LogTag, packageName);
            mChecker.subTopic(topicName, packageName);
        }
        /**
         * 处理应用卸载
         */
        if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())) {
            Log.d(LogTag,
                    Intent.ACTION_PACKAGE_REMOVED + ":"
                            + intent.getData().getSchemeSpecificPart());
            // The scheme-specific part of "package:x.y" is "x.y", the removed package's name.
            mChecker.removePackage(intent.getData().getSchemeSpecificPart());
        } else {
            // Built for every non-removal broadcast, but non-null only for the notification type.
            PendingIntent pi = BearingPush.getPushMessageClick(context, intent);
            if ("bearing.push.clicked".equalsIgnoreCase(intent.getAction())) {
                String appid = Tracking.getApplicationId(context);
                // Only clicks whose app id matches this app, ignoring case, reach process().
                if (appid.equalsIgnoreCase(intent.getStringExtra("bearing.extra.show_push_appid"))) {
                    process(context, intent);
                }
            } else {
                int type = intent.getIntExtra(
                        "bearing.extra.show_push_type", 0);
                String title = intent
                        .getStringExtra("bearing.extra.notification_title");
                String action = intent
                        .getStringExtra("bearing.extra.notification_action");
                String desc = intent
                        .getStringExtra("bearing.extra.notification_description");
                String action_content = intent
                        .getStringExtra("bearing.extra.notification_action_content");
                Log.d(LogTag,
                        String.format(
                                "action: %s ,title: %s ,desc: %s ,action_content: %s",
                                action, title, desc, action_content));
                // A notification shows only when pi exists; the message type goes to onPushMessage
                // instead, and any other type does neither.
                if (pi != null) {
                    notification(context, title, desc, pi);
                }
                if (type == Push.TYPE_PUSH_MESSAGE) {
                    onPushMessage(context, desc, intent.getStringExtra("bearing.extra.show_push_msgid"));
                }
            }
        }
    }

    private void notification(Context context, String title, String desc,
                              PendingIntent pi) {
        Log.d(LogTag, "notification");
        Notification n = new Notification();
        n.tickerText = desc;
        // Auto-cancel removes the notification from the shade when it is tapped.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.icon = context.getApplicationInfo().icon;
        n.contentIntent = pi;
        // Both contentIntent and setLatestEventInfo use pi, so tapping sends the click broadcast.
        n.setLatestEventInfo(context, title, desc, pi);
        // The current time cast to int gives successive notifications different ids, so a new one
        // does not replace an earlier one.
        mManager.notify((int) System.currentTimeMillis(), n);
    }

    public void process(Context context, Intent intent) {
        Log.d(LogTag, "process");
        final String action = intent
                .getStringExtra("bearing.extra.notification_action");
        final String action_content = intent
                .getStringExtra("bearing.extra.notification_action_content");
        final String desc = intent
                .getStringExtra("bearing.extra.notification_description");
        // Each check compares one fixed word, so at most one hook runs; a null or unknown action
        // runs none, and "start" passes the description rather than the action content.
        if ("start".equalsIgnoreCase(action)) {
            onPushActionStart(context, desc);
        }
        if ("link".equalsIgnoreCase(action)) {
            onPushActionLink(context, action_content);
        }
        if ("download".equalsIgnoreCase(action)) {
            onPushActionDownload(context, action_content);
        }
        if ("page".equalsIgnoreCase(action)) {
            onPushActionPage(context, action_content);
        }
        if ("through".equalsIgnoreCase(action)) {
            onPushActionThrough(context, action_content);
        }
    }

    /**
     * 显示消息并启动 App
     *
     * @param mContext 上下文
     * @param message  消息
     */
    public void onPushActionStart(Context mContext, String message) {

    }

    /**
     * 打开网页
     *
     * @param mContext 上下文
     * @param link     网页地址
     */
    public void onPushActionLink(Context mContext, String link) {

    }

    /**
     * 下载应用程序
     *
     * @param mContext 上下文
     * @param url      应用程序地址
     */
    public void onPushActionDownload(Context mContext, String url) {

    }

    /**
     * 打开自己应用程序中的页面
     *
     * @param mContext 上下文
     * @param page_key 页面 Key
     */
    public void onPushActionPage(Context mContext, String page_key) {

    }

    /**
     * 接收点击后自定义的消息
     *
     * @param mContext 上下文
     * @param message  消息
     */
    public void onPushActionThrough(Context mContext, String message) {

    }

    /**
     * 接收未点击的消息
     *
     * @param mContext 上下文
     * @param message  消息
     * @param msg_id   消息 ID
     */
    public void onPushMessage(Context mContext, String message, String msg_id) {

    }


}
