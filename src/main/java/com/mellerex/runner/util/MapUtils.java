/*
 * Opens a map app at a coordinate by sending a geo: view Intent restricted to the package stored
 * in mBaiduMapNaviInfo. isSupport separately reports whether that package is installed, and
 * startNavi does not consult it.
 */
package com.mellerex.runner.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {

	private static final String TAG = MapUtils.class.getSimpleName();

	/**
	 * Describes one navigation app. Only type, name and pkg are filled in, and only for the single
	 * entry set up below.
	 */
	public static class MapNaviInfo {
		public int type;
		public String name;
		public Drawable icon;
		public String version;
		public String pkg;
		public boolean installed;
	}

	private static List<MapNaviInfo> mMapNaviInfoList = new ArrayList<MapNaviInfo>();
	private static MapNaviInfo mBaiduMapNaviInfo = new MapNaviInfo();

	static {
		mBaiduMapNaviInfo.type = 0;
		mBaiduMapNaviInfo.name = "百度地图";
		mBaiduMapNaviInfo.pkg = "com.baidu.BaiduMap";
	}

	public static void startNavi(Context context, double latitude,
			double longitude) {
		try {
			Intent baiduIntent = getBaiduIntent(latitude, longitude,
					mBaiduMapNaviInfo.pkg);
			// Any exception from building or starting the Intent is printed and swallowed, so a
			// missing map app fails without notice.
			context.startActivity(baiduIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSupport(Context context) {
		PackageInfo pkgInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which leaves
			// pkgInfo null and the result false.
			pkgInfo = context.getPackageManager().getPackageInfo(
					mBaiduMapNaviInfo.pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pkgInfo != null) {
			return true;
		}
		return false;
	}

	public static Intent getBaiduIntent(double mLatitude, double mLongitude,
			String paramString) {
		// For latitude 22.5 and longitude 113.9 this gives "geo:22.5,113.9," followed by a fixed
		// label and "?z=19", the zoom level.
		Uri mUri = Uri.parse("geo:" + mLatitude + "," + mLongitude
				+ ",绿道信息点?z=19");
		Intent localIntent = new Intent(Intent.ACTION_VIEW, mUri);
		if (!TextUtils.isEmpty(paramString)) {
			try {
				// setPackage is invoked through reflection. When it succeeds, the Intent can only
				// resolve to that package.
				Method setPackage = Intent.class.getMethod("setPackage",
						new Class[] { String.class });
				setPackage.invoke(localIntent, paramString);
				return localIntent;
			} catch (SecurityException localSecurityException) {
				localSecurityException.printStackTrace();
			} catch (NoSuchMethodException localNoSuchMethodException) {
				localNoSuchMethodException.printStackTrace();
			} catch (IllegalArgumentException localIllegalArgumentException) {
				localIllegalArgumentException.printStackTrace();
			} catch (IllegalAccessException localIllegalAccessException) {
				localIllegalAccessException.printStackTrace();
			} catch (InvocationTargetException localInvocationTargetException) {
				localInvocationTargetException.printStackTrace();
			}
		}
		// Reached when paramString is empty or reflection fails, so an untargeted Intent is never
		// returned.
		return null;
	}
}
