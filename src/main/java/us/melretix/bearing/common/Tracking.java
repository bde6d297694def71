/*
 * Supplies the identity, time and device facts that analytics and push records carry. The ids and
 * the channel come from manifest meta-data through getMeta, which returns an empty string when a
 * key or the package info is missing, so callers get "" rather than null. Times are passed around
 * as strings in one pattern. getDuration measures the gap between two such strings in whole
 * seconds.
 */
package us.melretix.bearing.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.melretix.bearing.Push;
import us.melretix.bearing.analytics.InstallationInfo;

/**
 * Identity, time and device facts for the analytics and push records. Ids come from the manifest
 * meta-data.
 */
public final class Tracking {

    /**
     * getTimeNow and getDuration share this pattern, so getDuration can only parse strings in this
     * form. Both use the default time zone.
     */
    private static final String TimeFormat = "yyyy-MM-dd HH:mm:ss";

    public static String getApplicationId(Context context) {
        return getMeta(context, Push.META_BEARING_APPLICATION_ID);
    }

    public static String getClientKey(Context context) {
        return getMeta(context, "BEARING_CLIENT_KEY");
    }

    public static String getChannel(Context context) {
        // A channel set at run time in Constants.Channel takes priority over the manifest value.
        return Constants.Channel != null ? Constants.Channel : getMeta(context, "BEARING_CHANNEL");
    }

    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When no Android id is available, an empty string is returned instead of null.
        return id == null ? "" : id;
    }

    public static String getTimeNow() {
        return new SimpleDateFormat(TimeFormat).format(new Date());
    }

    // durations are sent in seconds
    public static String getTime(long millis) {
        // Integer division truncates, so 1999 ms gives "1".
        return String.valueOf(millis / 1000);
    }

    public static long getDuration(String startedAt, String endAt) {
        SimpleDateFormat format = new SimpleDateFormat(TimeFormat);
        try {
            // Example: on the same day, 10:00:00 to 10:01:30 is 90000 ms / 1000 = 90. An end
            // before the start gives a negative value, and an unparsable string gives 0.
            return (format.parse(endAt).getTime() - format.parse(startedAt).getTime()) / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static InstallationInfo getInstallation(Context context) {
        InstallationInfo info = new InstallationInfo();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.screen_width = String.valueOf(dm.widthPixels);
        info.screen_height = String.valueOf(dm.heightPixels);
        info.carrier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the connection type is an empty string rather than null.
        info.network_connection = network == null ? "" : network.getTypeName();
        info.channel = getChannel(context);
        try {
            // If the package lookup fails, the two version fields keep their initial values and
            // the rest of the record is still returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.app_version_name = pi.versionName;
            info.app_version_code = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String getActivityName(Context context) {
        // Returns the runtime class name of whatever context is passed, so it names an activity
        // only when an Activity is the argument.
        return context.getClass().getName();
    }

    private static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // meta.get returns numbers and booleans as well as strings, so a numeric id in the
            // manifest comes back in its toString form.
            if (meta != null && meta.get(key) != null) {
                return meta.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
