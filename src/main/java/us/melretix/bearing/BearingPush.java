/*
 * Public push controls: switching push on or off, starting or stopping PushService, sending
 * subscribe, click and ping broadcasts, and posting tags or an alias. The on/off state is stored
 * through Setting.PushSetting, which BearingPushReceiver reads before it handles anything.
 * getPushMessageClick builds the PendingIntent that the receiver attaches to a notification, and
 * report sends the same "bearing.push.clicked" broadcast directly. Tag and alias posts run through
 * PushManager.execute after filling the shared Constants identifiers when any is missing.
 */
package us.melretix.bearing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

import us.melretix.bearing.common.Constants;
import us.melretix.bearing.common.HttpClientUtility;
import us.melretix.bearing.common.Tracking;
import us.melretix.bearing.push3.PushManager;

public final class BearingPush {
    private static final String LogTag = BearingPush.class.getCanonicalName();

    protected static PendingIntent getPushMessageClick(final Context context,
                                                       final Intent mIntent) {
        // Any type other than TYPE_PUSH_NOTIFICTION returns null, and the receiver then shows no
        // notification.
        int type = mIntent.getIntExtra("bearing.extra.show_push_type", 0);
        PendingIntent pi = null;
        if (Push.TYPE_PUSH_NOTIFICTION == type) {
            Intent intent = new Intent("bearing.push.clicked");
            // Copies every original extra (title, action, content, message id) so the click
            // broadcast carries them on to process().
            intent.putExtras(mIntent.getExtras());
            // Limits delivery of the click broadcast to receivers in this app.
            intent.setPackage(context.getPackageName());
            String clientKey = Tracking.getClientKey(context);
            String udid = Tracking.getUDID(context);
            intent.putExtra("bearing.extra.show_push_client_key",
                    clientKey);
            intent.putExtra("bearing.extra.show_push_udid", udid);
            // A random request code makes it unlikely that two notifications share a
            // PendingIntent, which FLAG_UPDATE_CURRENT would otherwise refill with the newer
            // extras; FLAG_IMMUTABLE keeps the extras fixed.
            pi = PendingIntent.getBroadcast(context, new Random().nextInt(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return pi;
    }

    public static boolean getPushNotificationStatus(final Context mContext) {
        return new Setting.PushSetting(mContext).getPushStatus();
    }

    public static void setPushNotificationOn(final Context mContext) {
        Log.d(LogTag, "setPushNotificationOn");
        // The switch is stored before the service is touched, so the receiver accepts messages
        // from this point.
        new Setting.PushSetting(mContext).setPushStatus(true);
        // With the service already running, only a subscribe broadcast with the app id as topic is
        // sent; otherwise the service is started.
        if (PushManager
                .isServiceRunning(mContext)) {
            Log.d(LogTag, "有服务在运行了~只发送订阅");
            String appID = Tracking.getApplicationId(mContext);
            Intent subscribe = new Intent("bearing.push.sub");
            subscribe.putExtra("bearing.extra.subscribe.topic", appID);
            subscribe.putExtra("bearing.extra.subscribe.package",
                    mContext.getPackageName());
            mContext.sendBroadcast(subscribe);
        } else {
            Intent pushService = new Intent(mContext, PushService.class);
            mContext.startService(pushService);
        }
    }

    public static void setPushNotificationOff(final Context mContext) {
        Log.d(LogTag, "setPushNotificationOff");
        // Once stored as off, BearingPushReceiver ignores every broadcast, whatever the service
        // does.
        new Setting.PushSetting(mContext).setPushStatus(false);
        Intent pushService = new Intent(mContext, PushService.class);
        mContext.stopService(pushService);

    }

    public static void report(final Context mContext, String message_id) {
        // Sends the click broadcast directly, with the app id that BearingPushReceiver compares
        // against its own before calling process().
        Intent mIntent = new Intent("bearing.push.clicked");
        String clientKey = Tracking.getClientKey(mContext);
        String udid = Tracking.getUDID(mContext);
        mIntent.putExtra("bearing.extra.show_push_appid", Tracking.getApplicationId(mContext));
        mIntent.putExtra("bearing.extra.show_push_client_key",
                clientKey);
        mIntent.putExtra("bearing.extra.show_push_udid", udid);
        mIntent.putExtra("bearing.extra.show_push_msgid", message_id);
        mIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(mIntent);
    }

    public static void setTags(final Context mContext, final String tags) {
        PushManager.execute(new Runnable() {
            @Override
            public void run() {
                // Fills all four identifiers when any is null, as BearingAgent does, before the
                // request uses them.
                if (Constants.Application_Id == null
                        || Constants.Client_Key == null
                        || Constants.Channel == null || Constants.UDID == null) {
                    Constants.Application_Id = Tracking
                            .getApplicationId(mContext);
                    Constants.Client_Key = Tracking.getClientKey(mContext);
                    Constants.Channel = Tracking.getChannel(mContext);
                    Constants.UDID = Tracking.getUDID(mContext);
                }
                Log.d(LogTag, "Tags >> "+tags);
                // The request runs on PushManager's executor, so the caller's thread does not wait
                // on the network.
                HttpClientUtility.postTagsData("http://stats.example/service/v2/installations", tags);
            }
        });

    }

    public static void setAlias(final Context mContext, final String alias) {
        PushManager.execute(new Runnable() {
            @Override
            public void run() {
                if (Constants.Application_Id == null
                        || Constants.Client_Key == null
                        || Constants.Channel == null || Constants.UDID == null) {
                    Constants.Application_Id = Tracking
                            .getApplicationId(mContext);
                    Constants.Client_Key = Tracking.getClientKey(mContext);
                    Constants.Channel = Tracking.getChannel(mContext);
                    Constants.UDID = Tracking.getUDID(mContext);
                }
                HttpClientUtility.postData("http://stats.example/service/v2/installations", alias);
            }
        });
    }

    /**
     * 发送 ping 广播
     */
    public static void ping(Context mContext) {
        mContext.sendBroadcast(new Intent("bearing.push.ping"));


    }

}
