/*
 * Drives the pre-run setup screen for free, timed and distance runs. It reads the run type from
 * the intent and builds a horizontal ruler that the user scrolls to set a target time or distance.
 * It also shows weather and PM2.5 for the stored city and switches between indoor and outdoor
 * mode. Alongside this it filters incoming location fixes: fixes are buffered until five exist and
 * are reduced to one starting point by pickFirstLocation, then isPathNormal screens that point and
 * every later fix by speed and time gap before it goes into pathLocations. Once locationReady is
 * set, by the start-point pick, by carried-over fixes or by indoor mode, GO or the GPS dialog's
 * onStart calls startRun, which hands the last accepted fix and the preset to the next screen.
 */
package com.mellerex.runner.activity.run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.web.message.PM25Req;
import cn.mellerex.btsp.mobile.web.message.PM25Resp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.view.GpsSynchroDialog;
import com.mellerex.runner.view.GuideDialog;
import com.mellerex.runner.view.HorizontalScrollRule;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.PM25Task;
import unnamed.WeatherInfo;
import unnamed.BaiduLocationConverter;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.RunSoundPlayer;
import unnamed.SessionStore;
import unnamed.WeatherService;
import unnamed.AppConstants;

import us.melretix.bearing.BearingAgent;

/**
 * Handles clicks on its own views through onClick and scrolls of both rulers through
 * onScrollChanged. runType must be non-null, because setUpViews, onResume, onPause, onClick and
 * startRun all call runType.equals on it.
 */
public class V2RunPreSetActivity extends AbstractBaseActivity implements OnClickListener, HorizontalScrollRule.OnScrollChangeListener {

	public static final int REQUEST_PRESET = 1093;

	private final String TAG = "V2RunPreSetActivity";

	/**
	 * Holds the latest fix after BaiduLocationConverter; it is written on the listener's worker
	 * thread and then passed to addLocation.
	 */
	Location currentLocation;
	private LinearLayout adviceLayout;
	private LinearLayout randomLayout;
	private LinearLayout timeLayout;
	private LinearLayout distanceLayout;

	private LinearLayout timeRulerPanel; // 时间标尺容器
	private LinearLayout distanceRulerPanel; // 距离标尺容器
	private LinearLayout adviceContainer;
	private LinearLayout outsideLayout; // 户外
	private LinearLayout insideLayout; // 室内
	private ImageView outsideIcon; // 户外图标
	private ImageView insideIcon; // 室内图标
	private TextView outsideText; // 户外文字
	private TextView insideText; // 室内文字
	private Button btnGo; // GO按钮
	private TextView timeValueText; // 时间
	private TextView timeLeftText; // 时间左侧文字（分钟）
	private TextView distanceValueText; // 距离数值
	private TextView distanceLeftText; // 距离左侧文字（公里）
	private TextView titleText; // 标题文字
	private HorizontalScrollRule timeRule; // 时间标尺
	private HorizontalScrollRule distanceRule; // 里程标尺
	private TextView helloText;
	private TextView pm25Text;
	private TextView temperatureText;
	private ImageView weatherIcon;
	private TextView averageText;
	private TextView maxLengthText;
	private Context context;

	/**
	 * "1", "2" and "3" select the free, timed and distance screens; the value is read once in
	 * onCreate and passed on to the next screen unchanged.
	 */
	private String runType;

	/**
	 * Written only by setIndoorMode and sent to the next screen as IF_INSIDE.
	 */
	private boolean isIndoor = false; // 识别进入的是室内模式还是户外模式， 默认是户外模式

	/**
	 * Stored in seconds by onScrollChanged from the time ruler, and sent only when runType is "2".
	 */
	private int presetTotalTime; // 预设时间
	/**
	 * Kilometres rounded to one decimal by onScrollChanged, and sent only when runType is "3".
	 */
	private double presetTotalDistance; // 预设距离

	private boolean isFromGreenway = false;
	/**
	 * Stays -1 when the intent has no greenWay_Id extra; it is passed through to the next screen
	 * unchanged.
	 */
	private int greenWayId = -1;

	// 时间标尺配置参数（注：实际最大值为timeRulerMax*timeStepMinutes）
	private double timeRulerMax = 20; // 时间标尺最大值(格)
	private double timeStepMinutes = 10; // 时间标尺步进:分钟(分钟)

	// 距离标尺配置参数
	private double distanceStep = 1; // 基准距离步进
	/**
	 * Used by the time-panel labels in distance mode: indices up to the threshold step by
	 * distanceStep, and past it by this value, so index 12 reads (12-10)*5+10 = 20.
	 */
	private double distanceLargeStep = 5; // 大步进
	private double distanceStepThreshold = 10; // 步进分解点,标尺数值达到该值时候，步进被放大
	/**
	 * The distance panel gets 50 items, labelled 0 to 49 plus half marks, so the last mark shows
	 * 49.5.
	 */
	private double distanceRulerMax = 50; // 里程标尺最大值(格)

	// 与具体标尺视图相关参数
	private int screenWidth; // 屏幕宽度(像素)
	private int reserved;

	private LocationManager locationManager;

	// 消息标识
	private final int MSG_UPDATE_RULER = 701;
	Resources resources;

	public final static int REQUEST_PM25 = 78001;

	/**
	 * Each entry has the form name:code and is parsed by getCityCode.
	 */
	String[] cityEntries;

	// 定位是否就绪
	private boolean locationReady;

	/**
	 * Accepted fixes in order; isPathNormal measures each new fix against the last element here.
	 */
	private ArrayList<MappsLocation> pathLocations = new ArrayList<MappsLocation>();
	/**
	 * Buffer of early fixes; addLocation fills it up to five before a start point is chosen.
	 */
	private ArrayList<MappsLocation> firstLocations = new ArrayList<MappsLocation>();
	/**
	 * One entry per accepted fix, holding the gap to the previous fix; isPathNormal scans these
	 * for the highest speed seen so far.
	 */
	public List<PathPoint> pathPoints = new ArrayList<PathPoint>();

	/**
	 * Created in onCreate for every run type, and shown while the GPS start point is not yet
	 * ready.
	 */
	private GpsSynchroDialog countdownDialog; // GPS同步对话框
	String cityName = "";

	private PM25Resp pm25Response = new PM25Resp();

	String pendingCity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call must come before setContentView, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_run_pre_set_activity);
		context = this;
		runType = getIntent().getStringExtra("RUN_TYPE");
		// RUN_TYPE "1", "2" and "3" select the free, timed and distance screens (see setUpViews).
		// The timed and distance guides are shown only once each, tracked by a stored flag.
		if ("2".equals(runType)) {
			boolean isFirstTime = helper.getBoolean("isFirstTime", true);
			if (isFirstTime) {
				GuideDialog dialog_guid = new GuideDialog(this, R.drawable.guid_time, Gravity.CENTER);
				dialog_guid.show();
				helper.saveBoolean("isFirstTime", false);
			}
		} else if ("3".equals(runType)) {
			boolean isFirstDis = helper.getBoolean("isFirstDis", true);
			if (isFirstDis) {
				GuideDialog dialog_guid = new GuideDialog(this, R.drawable.guid_dis, Gravity.CENTER);
				dialog_guid.show();
				helper.saveBoolean("isFirstDis", false);
			}
		}

		// Greenway runs show the GPS dialog at once, and both values are forwarded to the next
		// screen.
		isFromGreenway = getIntent().getBooleanExtra("IS_FROM_GREENWAY", false);
		greenWayId = getIntent().getIntExtra("greenWay_Id", -1);
		cityName = (String) SessionStore.get("key_cityname");
		resources = getResources();
		cityEntries = resources.getStringArray(R.array.city);

		// setUpViews must run first: setClickListeners and the hiding of adviceLayout below use
		// views it looks up.
		setUpViews();
		setClickListeners();
		// 请求pm2.5
		requestPm25();
		// 开始天气的异步任务
		new WeatherLoadTask().execute();
		// Fixes carried over from an earlier screen. A non-empty pathLocations means a start point
		// was already accepted, so GO can proceed without waiting.
		if (getIntent().getParcelableArrayListExtra("firstLocation") != null) {
			firstLocations = getIntent().getParcelableArrayListExtra("firstLocation");
		}
		if (getIntent().getParcelableArrayListExtra("mLocation") != null) {
			pathLocations = getIntent().getParcelableArrayListExtra("mLocation");
		}
		if (pathLocations.size() > 0) {
			locationReady = true;
		}

		countdownDialog = new GpsSynchroDialog(this, R.style.Dialog_Fullscreen, isFromGreenway);
		countdownDialog.setListener(countdownListener);
		// For greenway runs the dialog reports the current readiness and then starts its exit
		// animation after 3000 ms, whether or not a fix has arrived.
		if (isFromGreenway) {
			if (countdownDialog != null) {
				countdownDialog.show();
				countdownDialog.updateLocationState(locationReady);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (countdownDialog != null) {
							countdownDialog.startExitAnimation();
						}
					}
				}, 3000);
			}

		}
		adviceLayout.setVisibility(View.GONE); //隐藏了建议栏
	}

	/**
	 * Copies the fix into a MappsLocation whose coordinates are integers scaled by 1E6 and
	 * truncated, so a latitude of 31.233234 becomes 31233234; the provider name goes into address.
	 * Returns true only when the fix ends up appended to pathLocations.
	 */
	public boolean addLocation(Location location) {
		boolean result = false;
		MappsLocation loc = new MappsLocation();
		loc.latitude = (int) (location.getLatitude() * 1E6);
		loc.longitude = (int) (location.getLongitude() * 1E6);
		loc.accuracy = location.getAccuracy();
		loc.altitude = location.getAltitude();
		loc.bearing = location.getBearing();
		loc.address = location.getProvider();
		loc.speed = location.getSpeed();
		loc.time = location.getTime();
		Log.i("addLoc", "addLoc");

		Log.i("addLoc", "firstLocation.size:" + firstLocations.size());
		Log.i("addLoc", "loc.lat" + loc.latitude);
		Log.i("addLoc", "loc.lon" + loc.longitude);

		// While fewer than five fixes are buffered, each fix is only collected and false is
		// returned. The fifth fix triggers pickFirstLocation, and the chosen fix, not the fifth,
		// continues to the path check.
		if (firstLocations.size() < 5) {
			firstLocations.add(loc);
			if (firstLocations.size() >= 5) {
				loc = pickFirstLocation();

				// addLocation runs on the listener's worker thread, so the ready flag, the dialog
				// exit after 2 s, the optional sound and the 1 s vibration are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						locationReady = true;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (countdownDialog != null) {
									countdownDialog.startExitAnimation();
								}
							}
						}, 2000L);
						boolean isMusicOn = false;
						if(PreferenceStore.getInstance(V2RunPreSetActivity.this) != null){
							isMusicOn = PreferenceStore.getInstance(V2RunPreSetActivity.this).isOn();
						}
						if(isMusicOn){
							RunSoundPlayer.playSound(V2RunPreSetActivity.this, R.raw.satellite_synchro);
						}
						((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
					}
				});

				// On a null pick the buffer is replaced with an empty list, so the next five fixes
				// start a fresh selection.
				if (loc == null) {
					Log.w("addLoc", "======loc null=====");
					firstLocations = new ArrayList<MappsLocation>();
					return false;
				}
			} else {
				Log.i("addLoc", "addLoc false");
				return false;
			}
		}
		// Once the buffer is full, every fix goes straight here. The first fix to reach an empty
		// pathLocations is always accepted by isPathNormal.
		if (!isPathNormal(loc)) {
			Log.i("addLoc", "addLoc false");
			return false;
		} else {
			pathLocations.add(loc);
			Log.i("addLoc", "addLoc true");
			result = true;
		}
		return result;
	}

	/**
	 * Slides a window of three consecutive buffered fixes, which gives windows starting at 0, 1
	 * and 2 for five fixes, and keeps the window with the smallest total A-to-B plus B-to-C
	 * distance in km. From that window it returns A when AB is shorter than BC, otherwise B. For
	 * example, AB 0.01 and BC 0.02 gives A. With fewer than three fixes no window is checked and a
	 * new, unfilled MappsLocation is returned.
	 */
	private MappsLocation pickFirstLocation() {
		Log.v("firstLocation", "=======checkFirstFifth:======");
		double curDis = 0D;
		double shortestDis = 0D;
		DistanceCalculator distance = new DistanceCalculator();
		MappsLocation firstLoc = new MappsLocation();
		for (MappsLocation loc : firstLocations) {
			Log.v("firstLocation", "loc lat:" + loc.latitude + ",lon:" + loc.longitude);
		}

		for (int i = 0; i < firstLocations.size(); i++) {
			// Stops as soon as fewer than three fixes remain after index i.
			if (i + 2 < firstLocations.size()) {
				MappsLocation locA = firstLocations.get(i);
				MappsLocation locB = firstLocations.get(i + 1);
				MappsLocation locC = firstLocations.get(i + 2);
				curDis = distance.calculateDistance(locA.longitude / 1E6, locA.latitude / 1E6, locB.longitude / 1E6, locB.latitude / 1E6)
						+ distance.calculateDistance(locB.longitude / 1E6, locB.latitude / 1E6, locC.longitude / 1E6, locC.latitude / 1E6);

				Log.v("firstLocation", "loc dis:" + curDis);

				// A running minimum of 0 counts as unset, so any window after one whose total is
				// exactly 0 replaces it.
				if (shortestDis == 0 || curDis < shortestDis) {
					shortestDis = curDis;
					if (distance.calculateDistance(locA.longitude / 1E6, locA.latitude / 1E6, locB.longitude / 1E6, locB.latitude / 1E6) < distance
							.calculateDistance(locB.longitude / 1E6, locB.latitude / 1E6, locC.longitude / 1E6, locC.latitude / 1E6)) {
						firstLoc = locA;
					} else {
						firstLoc = locB;
					}
				}
			} else {
				break;
			}
		}

		Log.v("firstLocation", "firstLoc lat:" + firstLoc.latitude + ",lon:" + firstLoc.longitude);
		return firstLoc;
	}

	/**
	 * Great-circle distance by the haversine formula on a sphere whose radius is given in metres.
	 * Arguments come in longitude, latitude order.
	 */
	class DistanceCalculator {
		private final double earthRadius = 6378137.0;

		private double toRadians(double angDeg) {
			return Math.PI * angDeg / 180.0;
		}

		public double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
			double radLat1 = toRadians(lat1);
			double radLat2 = toRadians(lat2);
			double a = radLat1 - radLat2;
			double b = toRadians(lng1) - toRadians(lng2);
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)))
					* earthRadius;

			// Rounds the metre value to four decimals and converts it to km: 1234.56789 m becomes
			// 1234.5679 and then 1.2345679.
			return Math.round(s * 10000) / 10000.0 / 1000.0; // 千米
		}

		// test
		public void printSampleDistance(String[] args) {
			DistanceCalculator distance = new DistanceCalculator();
			double d1 = distance.calculateDistance(121.491909, 31.233234, 121.411994, 31.206134);
			System.out.println("Distance is:" + d1);
		}
	}

	/**
	 * 位置监听回调
	 */
	public final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			Log.i("locationListener", "updateLocation");
			new Thread() {
				@Override
				public void run() {
					try {
						if (location == null) {
							return;
						} else {
							currentLocation = BaiduLocationConverter.convertLocation(location);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					if (null != currentLocation) {
						if (addLocation(currentLocation)) {
						}
					}
				}
			}.start();

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i("locationListener", "Provider now is disabled..");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.i("locationListener", "Provider now is enabled..");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i("locationListener", "Provider now is onStatusChanged..");

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * GPS路径点对象
	 */
	public class PathPoint {
		public double speed;
		public double distance;
		public long time;
	}

	// 按返回键的处理
	@Override
	public void onBackPressed() {
		// Reports the same per-type back event as the title-bar back button, after the default
		// back handling.
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
		if (runType.equals("1")) {
			BearingAgent.onEvent(this, "jz_zyyd_zyyd_fh_dd");
		} else if (runType.equals("2")) {
			BearingAgent.onEvent(this, "jz_jsyd_fh_dd");
		} else if (runType.equals("3")) {
			BearingAgent.onEvent(this, "jz_jlyd_fh_dd");
		}
	}

	/**
	 * Looks up all views, shows the panel for runType and builds the ruler only for "2" and "3".
	 * It also fills the run history labels, deletes a leftover map image and picks the greeting
	 * text.
	 */
	private void setUpViews() {
		// 返回按钮
		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleLeft.setVisibility(View.VISIBLE);
		buttonTitleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike onBackPressed, this calls finish directly, then applies the same
				// transition and event.
				finish();
				overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
				if (runType.equals("1")) {
					BearingAgent.onEvent(V2RunPreSetActivity.this, "jz_zyyd_zyyd_fh_dd");
				} else if (runType.equals("2")) {
					BearingAgent.onEvent(V2RunPreSetActivity.this, "jz_jsyd_fh_dd");
				} else if (runType.equals("3")) {
					BearingAgent.onEvent(V2RunPreSetActivity.this, "jz_jlyd_fh_dd");
				}
			}
		});

		adviceLayout = (LinearLayout) findViewById(R.id.rl_advice);
		randomLayout = (LinearLayout) findViewById(R.id.ll_run_random);
		timeLayout = (LinearLayout) findViewById(R.id.ll_run_time);
		distanceLayout = (LinearLayout) findViewById(R.id.ll_run_distance);

		timeRulerPanel = (LinearLayout) findViewById(R.id.ll_time_ruler_panel);
		distanceRulerPanel = (LinearLayout) findViewById(R.id.ll_distance_ruler_panel);
		adviceContainer = (LinearLayout) findViewById(R.id.ll_advice);

		titleText = (TextView) findViewById(R.id.tv_title);
		timeValueText = (TextView) findViewById(R.id.tv_time);
		distanceValueText = (TextView) findViewById(R.id.tv_distance);
		timeLeftText = (TextView) findViewById(R.id.tv_time_left);
		distanceLeftText = (TextView) findViewById(R.id.tv_distance_left);
		temperatureText = (TextView) findViewById(R.id.tv_temperature);
		pm25Text = (TextView) findViewById(R.id.tv_pm25);
		weatherIcon = (ImageView) findViewById(R.id.iv_weather);

		helloText = (TextView) findViewById(R.id.tv_run_hello);
		averageText = (TextView) findViewById(R.id.tv_distance_average);
		maxLengthText = (TextView) findViewById(R.id.tv_distance_maxLength);

		timeRule = (HorizontalScrollRule) findViewById(R.id.hsv_time);
		distanceRule = (HorizontalScrollRule) findViewById(R.id.hsv_distance);

		outsideLayout = (LinearLayout) findViewById(R.id.ll_outside);
		insideLayout = (LinearLayout) findViewById(R.id.ll_inside);
		outsideIcon = (ImageView) findViewById(R.id.iv_outside);
		insideIcon = (ImageView) findViewById(R.id.iv_inside);
		outsideText = (TextView) findViewById(R.id.tv_outside);
		insideText = (TextView) findViewById(R.id.tv_inside);
		btnGo = (Button) findViewById(R.id.btn_go);

		Date d = new Date();
		int hour = d.getHours();
		if (runType.equals("1")) {
			randomLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
			distanceLayout.setVisibility(View.GONE);

			titleText.setText(R.string.menu_run_random);
		} else if (runType.equals("2")) {
			randomLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			distanceLayout.setVisibility(View.GONE);
			titleText.setText(R.string.title_run_time);
			setupRuler(timeRulerPanel);
		} else if (runType.equals("3")) {
			randomLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			distanceLayout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.menu_run_distance);
			btnGo.setBackgroundResource(R.drawable.v2_btn_go_unpressed);
			setupRuler(distanceRulerPanel);
		}
		// Fetched here before the run log is read, so the history labels below depend on getHelper
		// returning non-null.
		helper = getHelper();

		if (helper != null) {
			RunLog runLog = helper.getRunLogHome();
			if (runLog != null) {
				try {
					// Run count and total length are stored as strings. Any parse or lookup
					// failure is swallowed and leaves both labels as laid out. For example, 25 km
					// over 3 runs shows an average of 8.33.
					long cnt = Long.parseLong(runLog.getRunCnt());
					double lengthAll = Double.parseDouble(runLog.getRunLengthCnt());
					if (cnt > 0 && lengthAll > 0) {
						averageText.setText("平均：" + roundTo2Decimals(lengthAll / cnt) + "km");
					}
					if (runLog.getLongestDistance() > 0) {
						maxLengthText.setText("最远：" + runLog.getLongestDistance() + "km");
					}
				} catch (Exception e) {
				}
			}
		}

		try {
			// Removes map_file.jpg from PIC_DIR so an image from an earlier run is not kept;
			// failures are ignored.
			File f = new File(AppConstants.PIC_DIR, "map_file.jpg");
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
		}

		if (helper != null) {
			// The first-time greeting shows once, after which the stored flag switches every later
			// visit to the normal greeting.
			boolean bFirstEnter = helper.getBoolean("first_enter_free_sport", true);
			if (bFirstEnter) {
				helloText.setText(R.string.run_first_hello);
				helper.saveBoolean("first_enter_free_sport", false);
			} else {
				helloText.setText(R.string.run_hello);
			}
		}

	}

	/**
	 * 设置监听事件
	 */
	private void setClickListeners() {
		// All six views are routed to onClick, which dispatches by view id.
		randomLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		outsideLayout.setOnClickListener(this);
		insideLayout.setOnClickListener(this);
		btnGo.setOnClickListener(this);
	}

	/**
	 * Mode 4 is BigDecimal.ROUND_HALF_UP, so 8.3333 becomes 8.33. A NaN or infinite input makes
	 * the BigDecimal constructor throw, which yields 0.0.
	 */
	public double roundTo2Decimals(double val) { // 四舍五入保留两位小数
		double rounded = 0.0;
		try {
			BigDecimal bd = new BigDecimal(val);
			bd = bd.setScale(2, 4);
			rounded = bd.doubleValue();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rounded;

	}

	/**
	 * Swaps the background, icon and text colour of the two mode buttons so exactly one appears
	 * selected, and records the choice in isIndoor.
	 */
	private void setIndoorMode(boolean isIn) { // 室内、室外切换
		if (isIn) {
			outsideLayout.setBackgroundResource(0);
			insideLayout.setBackgroundResource(R.drawable.v2_in_out_white_bg);
			outsideIcon.setImageResource(R.drawable.v2_out_unselected);
			insideIcon.setImageResource(R.drawable.v2_in_selected);
			outsideText.setTextColor(getResources().getColor(R.color.white));
			insideText.setTextColor(getResources().getColor(R.color.v2_in_out_red));
			isIndoor = true;
		} else {
			outsideLayout.setBackgroundResource(R.drawable.v2_in_out_white_bg);
			insideLayout.setBackgroundResource(0);
			outsideIcon.setImageResource(R.drawable.v2_out_selected);
			insideIcon.setImageResource(R.drawable.v2_in_unselected);
			outsideText.setTextColor(getResources().getColor(R.color.v2_in_out_red));
			insideText.setTextColor(getResources().getColor(R.color.white));
			isIndoor = false;
		}
	}

	// 所有按钮的单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_outside: // 户外(默认)
			setIndoorMode(false);
			break;
		case R.id.ll_inside: // 室内(点击该控件即为室内状态,不提供切换)
			setIndoorMode(true);
			break;
		case R.id.btn_go: // GO按钮，进入下个界面
			if (runType.equals("1")) {
				BearingAgent.onEvent(this, "jz_zyyd_go_dd");
			} else if (runType.equals("2")) {
				BearingAgent.onEvent(this, "jz_jsyd_go_dd");
			} else if (runType.equals("3")) {
				BearingAgent.onEvent(this, "jz_jlyd_go_dd");
			}
			// Indoor runs need no fix: locationReady is forced true and a STOP_LOCATION broadcast
			// is sent before the readiness check.
			if (isIndoor) {
				locationReady = true;
				Intent myIntent = new Intent();
				myIntent.setAction("STOP_LOCATION");
				sendBroadcast(myIntent);
			}
			// Without a start fix, the GPS dialog shows the state for 3000 ms and then exits. A
			// later successful pick in addLocation, or the dialog's onStart, leads on to startRun.
			if (!locationReady) {
				if (countdownDialog != null) {
					countdownDialog.show();
					countdownDialog.updateLocationState(locationReady);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (countdownDialog != null) {
								countdownDialog.startExitAnimation();
							}
						}
					}, 3000);
				}
			} else {
				startRun();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With no SD card, only a toast and a transition run and the screen stays. Otherwise the next
	 * screen is opened with request code 1, which onActivityResult matches.
	 */
	private void startRun() {
		if (!AppUtils.isSdCardMounted()) {
			AppUtils.showToast(V2RunPreSetActivity.this, "SD卡被移除或已卸载，请插入sd卡再操作。");
			overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit_center);
		} else {
			// Both lists are cut down to the last accepted fix, so the next screen starts from a
			// single seed point. pathPoints is left as it is.
			if (pathLocations != null && pathLocations.size() > 0) {
				MappsLocation mapLocation = new MappsLocation();
				mapLocation = pathLocations.get(pathLocations.size() - 1);
				if (mapLocation != null) {
					firstLocations.clear();
					pathLocations.clear();
					firstLocations.add(mapLocation);
					pathLocations.add(mapLocation);
				}
			}
			Intent intent; // 要跳转的界面
			intent = new Intent(V2RunPreSetActivity.this, V2ReadyGoActivity.class);
			intent.putExtra("RUN_TYPE", runType);
			intent.putExtra("IF_INSIDE", isIndoor);
			intent.putExtra("IS_FROM_GREENWAY", isFromGreenway);
			intent.putExtra("greenWay_Id", greenWayId);
			// Only the preset that matches the type is sent; a free run ("1") sends neither.
			if (runType.equals("2")) {
				intent.putExtra("preSetTotalTime", presetTotalTime);
			} else if (runType.equals("3")) {
				intent.putExtra("preSetTotalDistance", presetTotalDistance);
			}
			intent.putParcelableArrayListExtra("firstLocation", firstLocations);
			intent.putParcelableArrayListExtra("mLocation", pathLocations);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
		}
	}

	/**
	 * PM25Task reports back through handler with what set to REQUEST_PM25 and the status in arg1.
	 */
	private void requestPm25() {
		PM25Req req = new PM25Req();
		req.setCityName(cityName);
		PM25Task pm25Task = new PM25Task(REQUEST_PM25, req, handler);
		pm25Task.start();
	}

	/**
	 * 简要描述：Handler对象 详细描述）：根据收到的消息处理UI
	 * 
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_UPDATE_RULER rebuilds both rulers. REQUEST_PM25 handles the PM2.5 reply: arg1 1
			// means success, -1, -2 and -3 and any other value show a failure toast, and
			// dismissProgress runs after every outcome.
			switch (msg.what) {
			case MSG_UPDATE_RULER:
				setupRuler(timeRulerPanel);
				setupRuler(distanceRulerPanel);
				break;
			case REQUEST_PM25:
				if (1 == msg.arg1) {
					@SuppressWarnings("rawtypes")
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						try {
							pm25Response = (PM25Resp) result.getResp();
							// An AQI up to 100 shows the server's own quality text, and higher
							// values map to fixed bands: 101-150, 151-200, 201-300 and above 300.
							// An AQI of 120 therefore shows the first band's text. A non-numeric
							// AQI throws, the error is swallowed, and the label stays unchanged.
							int pm25Num = Integer.parseInt(pm25Response.getAqi());
							if (pm25Num <= 100) {
								String quality = pm25Response.getQuality();
								pm25Text.setText(quality);
							} else if (pm25Num > 100 && pm25Num <= 150) {
								pm25Text.setText("轻度污染");
							} else if (pm25Num > 150 && pm25Num <= 200) {
								pm25Text.setText("中度污染");
							} else if (pm25Num > 200 && pm25Num <= 300) {
								pm25Text.setText("重度污染");
							} else if (pm25Num > 300) {
								pm25Text.setText("严重污染");
							}
						} catch (Exception e) {
						}
					}
				} else if (-1 == msg.arg1) {
					AppUtils.showToast(V2RunPreSetActivity.this, "登录失败，请检查账号密码");
					Log.d("aaaa", msg.arg1 + "");
				} else if (-2 == msg.arg1) {
					AppUtils.showToast(V2RunPreSetActivity.this, "获取数据失败，请检查网络");
				} else if (-3 == msg.arg1) {
					AppUtils.showToast(V2RunPreSetActivity.this, "获取数据失败");
				} else {
					AppUtils.showToast(V2RunPreSetActivity.this, "获取数据失败");
				}
				dismissProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加一个标尺数据项
	 * 
	 * @param itemIndex
	 *            标尺索引
	 */
	private void addRulerItem(int itemIndex, LinearLayout panel) {
		// The time panel uses a unit layout for index 0 and numeric labels for the rest. The
		// distance panel labels every item with a whole value and a half value, so index 3 shows
		// "3" and "3.5". Negative indices add nothing to the time panel.
		View convertView;
		if (panel.getId() == R.id.ll_time_ruler_panel) {
			if (itemIndex >= 0) {
				if (itemIndex == 0) {
					convertView = LayoutInflater.from(context).inflate(R.layout.v2_ruler_bg_0, null);
					TextView tv_ruler_value = (TextView) convertView.findViewById(R.id.tv_ruler_value);
					TextView tv_ruler_unit = (TextView) convertView.findViewById(R.id.tv_ruler_unit);
					tv_ruler_value.setText(String.valueOf(itemIndex));
					if (runType.equals("2")) {
						tv_ruler_unit.setText(R.string.unit_minute);
					} else if (runType.equals("3")) {
						tv_ruler_unit.setText(R.string.unit_distance);
					}
				} else {
					convertView = LayoutInflater.from(context).inflate(R.layout.v2_ruler_bg, null);
					TextView tv_ruler_value = (TextView) convertView.findViewById(R.id.tv_ruler_value);
					String strValue = "";
					if (runType.equals("2")) {
						strValue = String.valueOf(itemIndex * timeStepMinutes);
					} else if (runType.equals("3")) {
						if (itemIndex <= distanceStepThreshold) {
							strValue = String.valueOf(itemIndex * distanceStep);
						} else {
							strValue = String.valueOf((itemIndex - distanceStepThreshold) * distanceLargeStep
									+ distanceStepThreshold * distanceStep);
						}
					}
					// The label is a double's string, so it is cut at the decimal point: 3 * 10.0
					// gives "30.0", which is shown as "30". This relies on strValue containing a
					// '.', which a double's string always does.
					tv_ruler_value.setText(strValue.substring(0, strValue.indexOf('.')));
				}
				
				panel.addView(convertView);
			}
		} else if (panel.getId() == R.id.ll_distance_ruler_panel) {

			if(itemIndex == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.v2_ruler_distance_bg_0, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.v2_ruler_distance_bg, null);
			}
			TextView tv_one_km = (TextView) convertView.findViewById(R.id.tv_one_km);
			TextView tv_half_km = (TextView) convertView.findViewById(R.id.tv_half_km);

			tv_one_km.setText(String.valueOf(itemIndex));
			tv_half_km.setText(String.valueOf(String.valueOf(itemIndex)) + ".5");

			panel.addView(convertView);
		}

	}

	/**
	 * 设置标尺,主要初始化整个视图
	 * 
	 * @param panel
	 *            标尺装载容器
	 */
	private void setupRuler(LinearLayout panel) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Both rulers' left labels take this width, roughly half the screen. A 480 px screen gives
		// 240-29 = 211, a 720 px screen 360-37 = 323, and a 1080 px screen 540-55 = 485, with
		// integer division.
		LayoutParams p = timeLeftText.getLayoutParams();
		if (screenWidth == 480) {
			p.width = screenWidth / 2 - 29;
		} else {
			// 标尺左侧预留宽度
			p.width = screenWidth / 2 - (screenWidth * 37 / 720);
		}

		timeLeftText.setLayoutParams(p);
		distanceLeftText.setLayoutParams(p);

		// Clearing first makes a repeated call, as from MSG_UPDATE_RULER, rebuild the ruler
		// instead of appending to it.
		panel.removeAllViews();

		if (panel.getId() == R.id.ll_time_ruler_panel) {
			// timeRulerMax is a double, so the loop compares i against 20.0 and adds 20 items,
			// indices 0 to 19.
			for (int i = 0; i < timeRulerMax; i++) {
				// 时间标尺每一刻度填充
				addRulerItem(i, panel);
			}
		} else if (panel.getId() == R.id.ll_distance_ruler_panel) {
			for (int i = 0; i < distanceRulerMax; i++) {
				// 里程标尺每一刻度填充
				addRulerItem(i, panel);
			}
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of Activity.RESULT_OK for request code 1, the one used by startRun, is passed
		// up and this screen closes. The same happens for the MainContent mode/code pair.
		if (requestCode == MainContent.defaultMode && resultCode == MainContent.REQUEST_CODE) {
			setResult(MainContent.REQUEST_CODE);
			finish();
		}
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Splits each entry at its first colon and compares the part before it with cityName, so an
	 * entry "X:42" yields "42" for "X". Entries that have no colon or start with one are skipped,
	 * and no match returns "".
	 */
	private String getCityCode(String cityName) {
		String cityCode = "";
		for (int i = 0; i < cityEntries.length; i++) {
			int pos = cityEntries[i].indexOf(":");
			if (pos > 0 && pos < cityEntries[i].length()) {
				if (cityEntries[i].subSequence(0, pos).equals(cityName)) {
					cityCode = cityEntries[i].substring(pos + 1, cityEntries[i].length());
					break;
				}
			}
		}
		return cityCode;
	}

	// 异步加载城市天气并填充到天气view
	private class WeatherLoadTask extends AsyncTask<String, Void, WeatherInfo> {

		@Override
		public WeatherInfo doInBackground(String... param) {
			WeatherInfo listCityTem = null;
			try {
				listCityTem = WeatherService.getCityInfo(context, getCityCode(cityName));
				listCityTem.temp = WeatherService.getTemperature(context, getCityCode(cityName));
			} catch (Exception e) {
				e.printStackTrace();
				listCityTem = null;
			}
			return listCityTem;
		}

		@Override
		protected void onPreExecute() {
		}

		// doInBackground方法执行后的返回值将作为此方法的参数传入,并且执行完后可以直接在ui线程上操作
		@Override
		public void onPostExecute(WeatherInfo result) {
			showWeather(result);
		}

		/**
		 * Day is 06:00 to 18:59. Conditions are tested in order, so a description containing 晴
		 * anywhere picks the fine icon even if it also contains 多云. A thunder-rain text such as
		 * 雷阵雨 contains neither 小雨 nor 大雨 and reaches the 雷 branch.
		 */
		public void showWeather(WeatherInfo result) {

			if (result != null) {

				Date d = new Date();
				int hour = d.getHours();
				Boolean isDay = true;
				if (hour < 6 || hour >= 19) {
					isDay = false;
				}

				temperatureText.setText(result.temp);
				if (result.weather.contains("晴")) {
					if (isDay) {
						weatherIcon.setBackgroundResource(R.drawable.v2_weather_fine_day);
					} else {
						weatherIcon.setBackgroundResource(R.drawable.v2_weather_fine_night);
					}
				} else if (result.weather.contains("多云")) {
					if (isDay) {
						weatherIcon.setBackgroundResource(R.drawable.v2_weather_cloudy_day);
					} else {
						weatherIcon.setBackgroundResource(R.drawable.v2_weather_cloudy_night);
					}
				} else if (result.weather.contains("阴")) {
					weatherIcon.setBackgroundResource(R.drawable.v2_weather_cloudy);
				} else if (result.weather.contains("小雨")) {
					weatherIcon.setBackgroundResource(R.drawable.v2_weather_rainy_light);
				} else if (result.weather.contains("大雨")) {
					weatherIcon.setBackgroundResource(R.drawable.v2_weather_rainy_heavy);
				} else if (result.weather.contains("雷")) {
					weatherIcon.setBackgroundResource(R.drawable.v2_weather_thunder);
				} else {
					weatherIcon.setBackgroundResource(R.drawable.v2_weather_not_sure);
				}
			}
		}
	}

	@Override
	public void onScrollChanged(View v) {
		if (v == distanceRule) {
			int width = ((HorizontalScrollView) v).getChildAt(0).getMeasuredWidth();
			float x = v.getScrollX();
			double totalPixel = width - screenWidth / 2;
			double maxPixel = distanceStepThreshold * totalPixel / distanceRulerMax;
			// 当前标尺表征的实际距离数值
			double curValue = x / totalPixel * distanceRulerMax * distanceStep;
			// 注意distance不是整数类型的
			presetTotalDistance = new BigDecimal(curValue).setScale(1, 4).doubleValue();

			distanceValueText.setText(String.valueOf(presetTotalDistance));
			BearingAgent.onEvent(this, "jz_jlyd_xzjl_dd");
		} else if (v == timeRule) {
			int width = ((HorizontalScrollView) v).getChildAt(0).getMeasuredWidth();
			float x = v.getScrollX();

			// For example, x = 1000 over a 4000 px range gives 1000*20*10/4000 = 50 minutes. The
			// cast truncates before the multiply by 60, so 50.9 minutes is stored as 3000 s.
			double curValue = x * timeRulerMax * timeStepMinutes / (width - screenWidth / 2);
			presetTotalTime = (int) curValue * 60; // 以秒为单位的数据
			Integer time = (int) curValue;
			timeValueText.setText(String.valueOf(time));
			BearingAgent.onEvent(this, "jz_jsyd_xzsj_dd");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		if (runType.equals("1")) {
			BearingAgent.onEventStart(this, "jz_zyyd_zyyd_jm");
		} else if (runType.equals("2")) {
			BearingAgent.onEventStart(this, "jz_jsyd_jsyd_jm");
		} else if (runType.equals("3")) {
			BearingAgent.onEventStart(this, "jz_jlyd_jlyd_jm");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		if (runType.equals("1")) {
			BearingAgent.onEventEnd(this, "jz_zyyd_zyyd_jm");
		} else if (runType.equals("2")) {
			BearingAgent.onEventEnd(this, "jz_jsyd_jsyd_jm");
		} else if (runType.equals("3")) {
			BearingAgent.onEventEnd(this, "jz_jlyd_jlyd_jm");
		}
	}

	/**
	 * Accepts or rejects a fix against the last accepted one, and records a PathPoint for each
	 * accepted fix. An empty path accepts the fix outright. A time gap of 0 s or less always
	 * rejects it.
	 */
	private boolean isPathNormal(MappsLocation loc) {
		Log.v("isPathNormal", "======check location=====");
		Log.v("isPathNormal", "lat:" + loc.latitude);
		Log.v("isPathNormal", "lon:" + loc.longitude);
		Log.v("isPathNormal", "accuracy:" + loc.accuracy);
		Log.v("isPathNormal", "altitude:" + loc.altitude);
		Log.v("isPathNormal", "bearing:" + loc.bearing);
		Log.v("isPathNormal", "provider:" + loc.address);
		Log.v("isPathNormal", "speed:" + loc.speed);
		Log.v("isPathNormal", "time:" + loc.time);

		// A stored speed of 0 on the location is replaced by 1 before it is checked; p.speed below
		// is computed from distance and time instead.
		if (loc.speed == 0) {
			loc.speed = 1;
		}

		if (pathLocations.size() - 1 < 0) {
			PathPoint path = new PathPoint();

			path.time = 0;
			path.distance = 0;
			path.speed = 0;
			pathPoints.add(path);
			Log.v("isPathNormal", "======first loc:=====");
			Log.v("isPathNormal", "time:" + path.time + "s");
			Log.v("isPathNormal", "speed:" + path.speed + "m/s");
			Log.v("isPathNormal", "dis:" + path.distance + "m");
			Log.v("isPathNormal", "accuracy:" + loc.accuracy);

			Log.v("isPathNormal", "============\n\n");
			return true;
		} else {
			PathPoint p = new PathPoint();
			double maxSpeed = 0;

			// Milliseconds are divided as longs, so a gap of 4900 ms counts as 4 s.
			p.time = (loc.time - pathLocations.get(pathLocations.size() - 1).time) / 1000;

			DistanceCalculator disCal = new DistanceCalculator();
			MappsLocation locLast = pathLocations.get(pathLocations.size() - 1);
			p.distance = disCal.calculateDistance(locLast.longitude / 1E6, locLast.latitude / 1E6, loc.longitude / 1E6, loc.latitude / 1E6) * 1000;

			// Computed before the time test. With a gap of 0 the double division gives infinity or
			// NaN, but that case is rejected below by p.time > 0.
			p.speed = p.distance / p.time;

			if (p.time > 0) {
				Iterator<PathPoint> it = pathPoints.iterator();
				while (it.hasNext()) {
					PathPoint path = it.next();

					if (path.speed > maxSpeed) {
						maxSpeed = path.speed;
					}
				}
				// If no earlier segment had any speed, the fix is rejected above 12 m/s, or when
				// it arrives less than 5 s after the last one. For example, 60 m in 4 s is 15 m/s
				// and is rejected, while 40 m in 4 s is 10 m/s but still rejected for the short
				// gap.
				if (maxSpeed == 0) {
					if (p.speed > 12) {
						Log.v("isPathNormal", "======speed out of range:=====");
						Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
						Log.v("isPathNormal", "curSpeed:" + p.speed + "m/s");
						Log.v("isPathNormal", "accuracy:" + loc.accuracy);
						Log.v("isPathNormal", "time:" + p.time + "s");
						Log.v("isPathNormal", "============\n\n");
						return false;
					} else {
						if (p.time < 5) {
							Log.v("isPathNormal", "=======time error======");
							Log.v("isPathNormal", "time:" + p.time);
							Log.v("isPathNormal", "speed:" + p.speed + "m/s");
							Log.v("isPathNormal", "dis:" + p.distance + "m");
							Log.v("isPathNormal", "accuracy:" + loc.accuracy);
							Log.v("isPathNormal", "============\n\n");
							return false;
						}

						pathPoints.add(p);
						Log.v("isPathNormal", "======new loc:======");
						Log.v("isPathNormal", "time:" + p.time + "s");
						Log.v("isPathNormal", "speed:" + p.speed + "m/s");
						Log.v("isPathNormal", "dis:" + p.distance + "m");
						Log.v("isPathNormal", "accuracy:" + loc.accuracy);
						Log.v("isPathNormal", "============\n\n");
						return true;
					}
				} else {
					// Otherwise the fix is rejected above 35 m/s, or when it exceeds both 5 m/s
					// and five times the top speed so far. With a top speed of 3 m/s, 16 m/s is
					// rejected and 14 m/s is accepted.
					if (p.speed > 35) {
						Log.v("isPathNormal", "speed out of range:==========");
						Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
						Log.v("isPathNormal", "curSpeed:" + p.speed + "m/s");
						Log.v("isPathNormal", "accuracy:" + loc.accuracy);
						Log.v("isPathNormal", "time:" + p.time + "s");
						Log.v("isPathNormal", "dis:" + p.distance + "m");
						Log.v("isPathNormal", "============\n\n");
						return false;
					} else if (p.speed > maxSpeed * 5 && p.speed > 5) {
						Log.v("isPathNormal", "speed out of range:==========");
						Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
						Log.v("isPathNormal", "curSpeed:" + p.speed + "m/s");
						Log.v("isPathNormal", "accuracy:" + loc.accuracy);
						Log.v("isPathNormal", "time:" + p.time + "s");
						Log.v("isPathNormal", "dis:" + p.distance + "m");
						Log.v("isPathNormal", "============\n\n");
						return false;
					}

					pathPoints.add(p);
					Log.v("isPathNormal", "new loc:=========");
					Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
					Log.v("isPathNormal", "speed:" + p.speed + "m/s");
					Log.v("isPathNormal", "dis:" + p.distance + "m");
					Log.v("isPathNormal", "time:" + p.time + "s");
					Log.v("isPathNormal", "accuracy:" + loc.accuracy);
					Log.v("isPathNormal", "============\n\n");
					return true;
				}

			} else {
				Log.v("isPathNormal", "=======time error======");
				Log.v("isPathNormal", "time:" + p.time);
				Log.v("isPathNormal", "speed:" + p.speed + "m/s");
				Log.v("isPathNormal", "dis:" + p.distance + "m");
				Log.v("isPathNormal", "accuracy:" + loc.accuracy);
				Log.v("isPathNormal", "============\n\n");
			}
		}

		// Reached only from the branch where the time gap is zero or negative.
		return false;
	}

	/**
	 * The GPS dialog calls onStart to move straight into startRun.
	 */
	private GpsSynchroDialog.GpsSynchroListener countdownListener = new GpsSynchroDialog.GpsSynchroListener() {

		@Override
		public void onStart() {
			startRun();
		}
	};
}
