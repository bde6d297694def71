/*
 * Starts navigation in the Baidu Maps app by sending an ACTION_VIEW intent with a geo URI
 * restricted to that app's package, and checks whether the package is installed. The static MapApp
 * record describes the app. buildMapIntent creates the intent, and navigateTo starts it, showing a
 * toast if starting fails.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 调用第三方地图（百度地图）导航
 */
public class MapNavigator {

    private static final String TAG = MapNavigator.class.getSimpleName();

    /**
     * Mutable description of one map app; only the static Baidu instance below is filled in, with
     * id, label and package name.
     */
    public static class MapApp {
        public String label;
        public Drawable icon;
        public String packageName;
        public boolean installed;
        public int id;
        public String remark;
    }

    private static List<MapApp> mapApps = new ArrayList<MapApp>();

    private static MapApp baiduMap = new MapApp();

    static {
        // init BaiduMap
        baiduMap.id = 0;
        baiduMap.label = "百度地图";
        baiduMap.packageName = "com.baidu.BaiduMap";
    }


    /**
     * 使用百度地图导航功能
     */
    public static void navigateTo(Context context, double latitude, double longitude) {
        try {
            Intent baiduIntent = buildMapIntent(latitude, longitude, baiduMap.packageName);
            // Any exception from building or starting the intent, such as no activity handling it,
            // is caught and reported with a toast.
            context.startActivity(baiduIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法打开百度地图导航", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否安装百度地图
     */
    public static boolean isBaiduMapInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, leaving
            // packageInfo null and the result false.
            packageInfo = context.getPackageManager().getPackageInfo(baiduMap.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 构建指定地图应用的geo导航Intent，包名为空或设置失败时返回null
     */
    public static Intent buildMapIntent(double latitude, double longitude, String packageName) {
        // Latitude 23.1 and longitude 113.3 give "geo:23.1,113.3,绿道信息点?z=19", where z sets the
        // zoom level.
        Uri mUri = Uri.parse("geo:" + latitude + "," + longitude + "," + "绿道信息点" + "?z=19");

        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // setPackage is looked up and invoked by reflection; any reflection failure
                // returns null instead of an intent.
                Method setPackage = Intent.class.getMethod("setPackage",
                        new Class[]{String.class});
                setPackage.invoke(intent, packageName);
                return intent;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }
        }
        // An empty or null package name also returns null.
        return null;
    }

}
