/*
 * Looks up an approximate location for the device's IP address through the Baidu Map IP endpoint
 * and passes the first three |-separated fields of the returned address to a listener. The static
 * helpers read the key from the app's manifest meta-data, but run formats Constants.Baidu_AK into
 * the URL, so a caller must set that field first. The listener is held in a static field, so
 * results from every run go to the listener of the most recently constructed IP2City.
 */
package us.melretix.bearing.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IP2City implements Runnable {

    private static final String BAIDU_AK = "BEARING_BAIDU_AK";
    private static final String API = "https://api.map.baidu.com/location/ip?ak=%s";
    private static CityListener mCityListener;

    public IP2City(CityListener cityListener) {
        IP2City.mCityListener = cityListener;
    }

    /**
     * True only when the manifest meta-data holds an entry named BEARING_BAIDU_AK; absent
     * meta-data or a missing package gives false.
     */
    public static boolean checkBaiduKey(Context context) {
        boolean result = false;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = info.metaData != null && info.metaData.containsKey(BAIDU_AK);
        } catch (PackageManager.NameNotFoundException e) {}
        return result;
    }

    public static String getBaiduKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares none, and the resulting NullPointerException
            // is caught below; an entry of a non-string type makes getString return null.
            return info.metaData.getString(BAIDU_AK);
        }
        catch (NullPointerException e) {
            Log.e("BearingAgent", "哟.亲,需要设置BEARING_BAIDU_AK的说~");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BearingAgent", "getBaiduAK.NameNotFoundException", e);
        }
        // Each failure path ends here, returning an empty string rather than null.
        return "";
    }

    @Override
    public void run() {
        String json = HttpClientUtility.get(String.format(API, Constants.Baidu_AK));

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("status") == 0) {
                String address = jsonObject.getString("address");

                // split takes a regex, so the pipe is escaped; an address "a|b|c|d" yields
                // "a|b|c", and any fields after the third are dropped.
                String[] addresses = address.split("\\|");

                String location = String.format("%s|%s|%s", addresses[0], addresses[1], addresses[2]);
                mCityListener.onCityResult(location);
            }else {
                Log.w("BearingAgent", "baidu api error:" + jsonObject.toString());
                // "||" is three empty fields in the same shape as a successful result, so
                // listeners can parse both the same way; a JSON parse error sends it too.
                mCityListener.onCityResult("||");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCityListener.onCityResult("||");
        }

    }

    public interface CityListener {
        void onCityResult(String location);
    }

}
