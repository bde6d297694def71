/*
 * Configures the Baidu LocationClient held by AppApplication and exposes start and stop for it.
 * The constructor stores the TextView and Handler on the application object as addressView and
 * messageHandler, then applies the options: GPS on, bd09ll coordinates, full address and POI info,
 * a one-second scan interval and no cached fixes. The application, the view and the handler are
 * all required.
 */
package unnamed;

import android.app.Application;
import android.app.Service;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mellerex.runner.base.AppApplication;

public class LocationHelper {
	
	public static final int REQUEST_CODE = 4412;
	public static final String LATITUDE_KEY = "BAIDU_LOCATION_LATITUDE";
	public static final String LONGITUDE_KEY = "BAIDU_LOCATION_LONTITUDE";
	public static final String ADDRESS_KEY = "BAIDU_LOCATION_ADDRESS";

	private Application app;

	// 定位相关
	private LocationClient locationClient;

	private TextView locationView;

	private Vibrator vibrator = null;

	/**
	 * app must be an AppApplication, or the casts throw ClassCastException; any null argument
	 * throws before anything is registered on the application.
	 */
	public LocationHelper(Application app, TextView vShowLoca, Handler mHandler) throws Exception {

		this.app = app;
		this.locationView = vShowLoca;
		if (app == null || vShowLoca == null || mHandler == null) {
			throw new Exception("Application or vShowLoca not allow null");
		}
		// The application's single client is shared, not copied; setLocationClient later changes
		// only this helper's reference.
		locationClient = ((AppApplication) app).locationClient;
		((AppApplication) app).addressView = vShowLoca;
		((AppApplication) app).messageHandler = mHandler;
		vibrator = (Vibrator) app.getSystemService(Service.VIBRATOR_SERVICE);
		
		initLocationOption();
	}

	/** 启动定位 */
	public void startLocation() {
		// Starts periodic fixes at the configured interval; pair it with stopLocation, or updates
		// keep running every second.
		locationClient.start();
	}
	
	/** 停止定位 */
	public void stopLocation() {
		locationClient.stop();
	}

	/** 初始化定位选项 */
	private void initLocationOption() {
		// 定位选项
		LocationClientOption locOption = new LocationClientOption();
		locOption.setOpenGps(true); // 打开gps
		locOption.setCoorType("bd09ll"); // 设置坐标类型
		// Service name string passed as given to the Baidu client.
		locOption.setServiceName("com.baidu.location.service_v2.9");
		locOption.setPoiExtraInfo(true);
		locOption.setAddrType("all"); // 显示地址
		// With a nonzero span the client repeats requests, here every 1000 ms, rather than
		// locating once.
		locOption.setScanSpan(1000); // 定时定位，每隔1000ms定位一次
		locOption.setPriority(1); // GPS优先
		locOption.setPoiNumber(10); // 获取位置周围的POI数量
		locOption.disableCache(true); // 禁用定位数据缓存

		locationClient.setLocOption(locOption);
	}
	
	public LocationClient getLocationClient() {
		return locationClient;
	}

	public void setLocationClient(LocationClient mLocClient) {
		this.locationClient = mLocClient;
	}
}
