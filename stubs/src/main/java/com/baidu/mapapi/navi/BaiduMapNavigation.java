// Stand-in for the Baidu Map SDK's BaiduMapNavigation: there is no map app to fetch, so it returns.
package com.baidu.mapapi.navi;

import android.app.Activity;

public class BaiduMapNavigation {
	public static void GetLatestBaiduMapApp(Activity activity) {
	}
}
