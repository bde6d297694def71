/*
 * Stores each app's push settings in a private SharedPreferences file and broadcasts the client's
 * online state. PushSetting reads the on/off flag and the server host. updatePingResp records the
 * time of the last ping response before announcing online; notPingResp announces offline without
 * changing that time.
 */
package us.melretix.bearing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class Setting {

    private static final String PreferencePrefix = "bearing_push_sdk_";

    public static class PushSetting {
        public static final boolean ON = true;
        public static final boolean OFF = false;
        private static final String mKey = "_push_status";
        private static final String mKey_ip = "_push_server_ip";
        private SharedPreferences mPreferences;
        private Context mContext;

        public PushSetting(Context context) {
            mContext = context;
            // The file name is the prefix plus the package, e.g. bearing_push_sdk_com.example.app,
            // so each app keeps its own settings.
            mPreferences = context.getSharedPreferences(PreferencePrefix + context.getPackageName(), Context.MODE_PRIVATE);
        }

        public boolean getPushStatus() {
            // Push counts as on until a value is stored.
            return mPreferences.getBoolean(mKey, ON);
        }

        public void setPushStatus(boolean value) {
            // commit writes synchronously, so the new status is stored before this returns.
            mPreferences.edit().putBoolean(mKey, value).commit();
        }

        public String getPushServerIP() {
            return mPreferences.getString(mKey_ip, "push.push-service.example");
        }

        public void updatePingResp() {
            mPreferences.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
            Intent intent = new Intent("bearing.push.ping.resp");
            intent.putExtra("online", true);
            mContext.sendBroadcast(intent);
        }

        public long getLastUpdateTime() {
            // A value of 0 means no ping response has been recorded.
            return mPreferences.getLong("lastUpdateTime", 0);
        }

        public void notPingResp() {
            Intent intent = new Intent("bearing.push.ping.resp");
            intent.putExtra("online", false);
            mContext.sendBroadcast(intent);
        }

    }
}
