/*
 * Runs the live screen of an outdoor run, on top of V2OutDoorRunningService, which holds the
 * totals (distance, seconds, calories) and the location lists. Binding the service leads to
 * onServiceConnected, which stores it and calls initView. initView wires the views, hands
 * uiHandler to V2UpdateDataService and starts a Chronometer. Each chronometer tick recomputes
 * totalSeconds, drives the idle soft lock and saves state at set seconds. uiHandler refreshes the
 * stats, draws newly accepted points and animates the target ring, while gpsCheckTask feeds it
 * converted stored locations every 2 or 3 s. State goes to SharedPreferences and the DAOs in
 * saveRunState and comes back in loadRunState when "isInit" is false; stopping leads to
 * goToShareActivity.
 */
package com.mellerex.runner.activity.run;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.GpsSatellite;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.activity.ring.NewTopicActivity;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.service.V2OutDoorRunningService;
import com.mellerex.runner.service.V2UpdateDataService;
import com.mellerex.runner.view.CircleView;
import com.mellerex.runner.view.SlidableButton;
import com.mellerex.runner.view.GuideDialog;
import com.mellerex.runner.view.MessageDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import android.annotation.TargetApi;
import unnamed.AppConstants;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.BaiduLocationConverter;
import android.annotation.SuppressLint;
import unnamed.GpsLocationDao;
import unnamed.LocationDao;
import unnamed.NetworkUtils;
import unnamed.PathDao;
import unnamed.PreferenceStore;
import unnamed.RunSoundPlayer;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

/**
 * 室外跑主UI界面
 */
public class V2OutdoorRunDataActivity extends Activity implements
		ServiceConnection, View.OnClickListener {

    // ************************************************
    // Data Fields

	private static final int updateProgressMsg = 1122;
	
	/**
	 * Its laid-out bounds decide the size of the progress ring in layoutProgressCircle.
	 */
	private LinearLayout timerLayout;
	/**
	 * Shows the share of the preset time or distance still left. It is hidden for run type "1" and
	 * once the target is reached.
	 */
	private CircleView roundProgressView; 
	
    private String logTag = "OutdoorRunning";
    private RelativeLayout runDataLayout;// 跑步主界面布局
    private RelativeLayout roadMapLayout;// 路线图界面布局
    private LinearLayout bottomLayout;// 底部控制按钮布局
    private Button pauseButton;// 暂停按钮
    private Button stopButton;// 结束按钮
    private Button resumeButton;// 继续按钮
    private TextView titleText;// 标题
    private TextView timerText;// 计时器显示框
    private TextView routeDistanceText;// 已跑路程显示框
    private TextView speedText;// 速度显示框
    private Button gpsButton;// 显示手机GPS状态
    private TextView calorieText;// 消耗卡路里显示框
    private TextView paceText;// 分钟配速显示框
    private Button mapToggleButton;// 切换地图按钮
    private Button mapBackButton;// 地图界面切换主界面按钮
    /**
     * Left title-bar button that opens NewTopicActivity when the authority check passes. It is
     * disabled while the soft lock is on.
     */
    private Button photoButton;
    private TextView mapTimerText;// 地图界面计时器显示框
    private TextView mapDistanceText;// 地图界面路程显示框
    private TextView mapSpeedText;// 地图界面速度显示框
    private TextView mapAvgSpeedText;// 地图界面平均速度显示框
    private TextView mapCalorieText;// 地图界面卡路里显示框
    private Chronometer chronometer = null;// 计时器
    private boolean isFromGreenway = false; // 开始跑步前的Activity是否是GreenWay
    private int greenWayId = -1; // 选中的绿道ID
    /**
     * Compared as the strings "1", "2" and "3". Any other value sets no title and no target, and
     * no voice prompt or progress ring is started for it.
     */
    private String runType; // 跑步类型

    /**
     * uiHandler message that tries to add the service's lastLocation and redraw. It is distinct
     * from msgRefresh (0) and updateProgressMsg (1122).
     */
    private static final int DRAW_LINE = 11;

    // ********* 定位变量 *********
    private ArrayList<GpsSatellite> satellites = new ArrayList<GpsSatellite>();
    /**
     * pauseRun, resumeRun and onDestroy act on it only when it is non-null.
     */
    private LocationClient locationClient; // 百度位置客户端
    private String locationText;
    private MKSearch mkSearch = null;

    // ********* 滑动解锁变量 *********
    private SlidableButton slideButton;// 解锁按钮
    private LinearLayout unlockAreaLayout;// 超过该布局时松手屏幕解锁
    private RelativeLayout unlockLayout;// 滑动解锁区域
    /**
     * Cached from slideButton on the first drag move; 0 means it has not been measured yet.
     */
    private int sliderWidth = 0; // 解锁按钮的宽度
    private int touchDownX, touchDownY; // 手指点击的坐标

    // ********* 地图变量 *********
    public static final String apiKey = "YOUR_BAIDU_MAP_KEY";// 百度地图SDK的Key
    /**
     * In uiHandler this message refreshes the stats only while isTiming is true and the activity
     * is not finishing.
     */
    public static final int msgRefresh = 0;// 定义数据更新消息
    /**
     * Static, so it outlives the activity instance. onDestroy destroys it and sets it to null, and
     * most users check it for null first.
     */
    static MapView mapView = null;// MapView地图控件
    
    // ********* 计时变量 *********
    public static boolean isRunning = false;// 跑步是否开始,程序退出时表示是否运行
    /**
     * Soft lock: the bottom buttons are hidden, the slider is shown and the photo button is
     * disabled. It is set by the idle counter in the tick or by onResume after 10 s away, and
     * cleared only by sliding to the end in onTouchEvent.
     */
    private boolean screenLocked; // 屏幕锁定标志
    /**
     * False while paused. Both the tick listener and msgRefresh do nothing while it is false.
     */
    private boolean isTiming; // 是否开始计时
    /**
     * Static and set on every tick; goToShareActivity reads them for the summary.
     */
    private static long hourValue, minuteValue, secondValue;// 时、分、秒变量
    /**
     * totalPausedTime adds each pause length, measured with elapsedRealtime from pauseStartTime to
     * resumeTime.
     */
    private long resumeTime, pauseStartTime, totalPausedTime;
    private long resumeMillis, pauseMillis; // 暂停和继续的时间,用于判断两者的时间差
    /**
     * Static like gpsWeakAlerted, so these keep their values across instances until onDestroy
     * resets all three.
     */
    private static boolean dialogShownFlag = false;
    private static boolean sessionEndFlag = false;
    private static boolean gpsWeakAlerted = false; // GPS信号弱是否已提醒
    /**
     * Service totalSeconds captured in onStop. onResume compares it with resumeSeconds to find out
     * how long the screen was away.
     */
    private long stopSeconds;
    private long resumeSeconds;

    private long savedElapsedSeconds = 0; // 从 SharedPreferences 里面读出来的秒数

    // ********* 其他变量 *********
    BMapManager mapManager = null; // 百度地图主引擎类
    /**
     * Only onGetCurrentMap acts, by going to the share screen.
     */
    public MKMapViewListener mapViewListener = null; // 百度地图监听
    private List<Drawable> drawableList = new ArrayList<Drawable>();
    /**
     * drawPoint puts its single dot here with setData, which replaces the previous dot.
     */
    GraphicsOverlay graphicsOverlay = null;// 绘制点覆盖层
    /**
     * Built at most once, while it is still null, by the weak-GPS branch of screenReceiver.
     */
    private Dialog gpsWeakDialog;
    /**
     * Cancelled and set to null when the weak-GPS dialog is first shown.
     */
    private Dialog promptDialog;
    /**
     * Loaded lazily by saveRunState and loadRunState if initView has not set it yet.
     */
    private SharedPreferences prefs = null;
    private final String prefsName = "run_data_pref";
    private int presetTotalTime = 0; // 预设计时时间，单位s

    private double presetTotalDistance = 0; // 预设距离, 单位km
    private double calorieRate = 0; // 消耗卡路里的因子
    private double weightKg = 60; // 用户的体重

    private boolean isDataInitialized; // 是否对界面进行了数据初始化赋值
    /**
     * While true, the tick holds idleTicks at 0, so the soft lock cannot start from idling.
     */
    private boolean isLockSuppressed; // 控制，抑制屏幕锁定

    /**
     * Each of these five flags lets its voice prompt play once per activity instance; pausing does
     * not reset them.
     */
    private boolean halfTimeAnnounced; // 半时间已提醒
    private boolean fiveMinuteAnnounced; // 剩余5分钟已提醒
    private boolean doneTimeAnnounced; // 时间到已提醒
    private boolean halfDistanceAnnounced; // 半距离已提醒
    private boolean doneDistanceAnnounced; // 距离到已提醒

    /**
     * refreshViewData clears and refills it with the bare pace number, with no unit; the map view
     * adds "min/km" itself.
     */
    StringBuilder paceBuilder = new StringBuilder(); // 分钟配速构造字符串缓存
    /**
     * Holds only the km/h number. mapSpeedText appends the unit when it is set.
     */
    StringBuilder speedBuilder = new StringBuilder(); // km/h构造字符串缓存

    private int idleTicks; // 计时器每秒加1，显示地图或未满足锁屏条件时清零；达到阈值时启用软锁屏

    private boolean skipNextUpdate; // 跳过下次数据更新

    private final long tickInterval = 1000; // 计时间隔，单位毫秒
    /**
     * Example: the chronometer ticks once a second, so with no pause, resume, map or photo press
     * the lock engages on the 10th tick and idleTicks returns to 0.
     */
    private final long idleThreshold = 10; // 空闲计数阈值，达到该值时启用软锁屏

    /**
     * initView creates this directory with mkdir if it does not exist.
     */
    private File picDirectory;

    private long lastCheckMillis = 0;

    /**
     * Registered in initView, after runningService is set, and acts only when the service reports
     * at most 2 satellites. On the first screen-off in that state it plays a sound, vibrates for
     * 1000 ms and shows the weak-GPS dialog, cancelling promptDialog. Screen-on and user-present
     * actions do nothing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    	@TargetApi(11) 
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// 卫星数不超过2颗时执行
    		if(runningService.satelliteCount <= 2) {
    			String action = intent.getAction();
    			AppLog.debug("UserInforActivity", "in onReceive() and action=" + action);
    			// 手机锁屏时执行
    			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
    				// gpsWeakAlerted is static and reset only in onDestroy, so the alert fires at
    				// most once per screen lifetime.
    				if(!gpsWeakAlerted) {
    					gpsWeakAlerted = true;
						RunSoundPlayer.playSound(V2OutdoorRunDataActivity.this.context, R.raw.gps_weak); // 播放提示音
    					((Vibrator) V2OutdoorRunDataActivity.this.context.getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
    					if(gpsWeakDialog == null) {
    						gpsWeakDialog = new MessageDialog(V2OutdoorRunDataActivity.this.context, V2OutdoorRunDataActivity.this.context.getResources().getString(R.string.v2_gps_weak_title), V2OutdoorRunDataActivity.this.context.getResources().getString(R.string.v2_use_sensor));
    						gpsWeakDialog.show();
    						if(promptDialog != null && promptDialog.isShowing()) {
    							promptDialog.cancel();
    							promptDialog = null;
    						}
    					}
    				}
    			// 屏幕点亮
    			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
    			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
    				// 解锁
    			}
    		}
    	}
    };

    /**
     * Modal prompt that cannot be cancelled by back. The positive button opens the system location
     * settings and the negative button only dismisses it.
     */
    public void showGpsDialog() {
        // 提示开启GPS，并可跳到手机GPS设置界面
        new AlertDialog.Builder(V2OutdoorRunDataActivity.this)
                .setTitle("提示")
                .setMessage("室外运动需要开启 GPS 定位哦！")
                .setCancelable(false)
                .setPositiveButton("开启去",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent myIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create().show();
    }

    /**
     * Back only returns from the map view to the stats view, with an exit animation. super is
     * never called, so on the stats view back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (roadMapLayout.getVisibility() == View.VISIBLE) {
            runDataLayout.setVisibility(View.VISIBLE);
            roadMapLayout.setVisibility(View.GONE);
            Animation translateAnimation = AnimationUtils
                    .loadAnimation(context,
                            R.anim.zoom_exit_right_top_corner);
            roadMapLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * The base is set so the elapsed time equals the service's totalSeconds. For example, 125 s
     * gives base = now − 125000 ms and shows 00:02:05. After a pause the count therefore goes on
     * from the frozen total, leaving out the paused time.
     */
    private void startChronometer() {
        if (chronometer != null) {
    		chronometer.setBase(SystemClock.elapsedRealtime()
    				- runningService.totalSeconds * 1000);
            chronometer.start();
            AppLog.debug(logTag, "--------> start chronometer");
        }
    }

    /**
     * With the ticks stopped, totalSeconds keeps its last tick value until startChronometer
     * rebases.
     */
    private void stopChronometer() {
        if (chronometer != null) {
            chronometer.stop();
            AppLog.debug(logTag, "--------> stop chronometer");
        }
    }

    /**
     * Set to this in onCreate, and used by listeners and dialogs that need the activity as a
     * Context.
     */
    private Context context;
    // ********* 系统锁屏控制变量 *********
    private PowerManager powerManager = null;
    /**
     * Dim-screen lock, acquired in onResume and released in onStop and onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    private boolean isDrawLine = false;

    // ************************************************
    /* Initialization */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// 绑定服务

		Intent intent = new Intent().setClass(this, V2OutDoorRunningService.class);
		// Binding comes first, because onServiceConnected runs initView, which builds the rest of
		// the screen.
		bindService(intent, this, BIND_AUTO_CREATE);
		
		// Assigned after bindService, but onServiceConnected is delivered later on the main
		// thread, so initView sees it set.
		context = this;
		// The map engine is initialised before setContentView because the layout contains the
		// MapView.
		mapManager = new BMapManager(AppApplication.getInstance());
		mapManager.init(V2OutdoorRunDataActivity.apiKey, null);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v2outdoor_run_data_activity);
		// 注意：请在使用setContentView前初始化BMapManager对象，否则会报错
        super.onCreate(savedInstanceState);
        // Screen size in pixels, read once here.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
		// 获取电源管理服务
		powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
        // A screen-dim lock keeps the screen on, at reduced brightness, while it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "My Lock");
        // onResume每次都会acquire，onDestroy只release一次，因此不计数
        wakeLock.setReferenceCounted(false);
        // Static flag read by gpsCheckTask to keep rescheduling itself. The stop paths set it to
        // false.
        isRunning = true;
    }

    /********** 手势控制 *********/
    private int startX, startY; // 跑步界面起始坐标
    private int screenWidth, screenHeight; // 屏幕的宽度和高度
    /**
     * Pixel distance from the stored touch-down point; for example, touch-down (0,0) and (30,40)
     * give 50. Squaring the absolute differences equals squaring the differences.
     */
    public float distanceFromTouchDown(int x, int y) {
        return (float) (Math.sqrt(Math.abs(x - touchDownX)
                * Math.abs(x - touchDownX) + Math.abs(y - touchDownY)
                * Math.abs(y - touchDownY)));
    }

	/**
	 * Called once from onServiceConnected, so every runningService access here has a bound
	 * service. Order matters: uiHandler exists before V2UpdateDataService receives it, the views
	 * are found before loadRunState fills them, and the chronometer starts after restored totals
	 * are in place, so its base reflects them.
	 */
	public void initView() {
		// Paired with unregisterScreenReceiver in onDestroy.
		registerScreenReceiver();
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		timerLayout = (LinearLayout)findViewById(R.id.ll_timer);
		roundProgressView = (CircleView)findViewById(R.id.roundBar);
        // Must come before anything below that sends to uiHandler or hands it to
        // V2UpdateDataService.
        createUiHandler();
        com.mellerex.runner.activity.run.RunIndexHolder.indexArray = AppUtils.getIndexArray(this);
        picDirectory = new File(AppConstants.PIC_DIR);
        if (!picDirectory.exists()) {
            picDirectory.mkdir();
        }
        // 获取跑步主界面按钮
        runDataLayout = (RelativeLayout) findViewById(R.id.rl_runData);
        roadMapLayout = (RelativeLayout) findViewById(R.id.rl_roadMap);
        gpsButton = (Button) findViewById(R.id.btn_gps);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        pauseButton = (Button) findViewById(R.id.pause);
        stopButton = (Button) findViewById(R.id.stop);
        resumeButton = (Button) findViewById(R.id.resume);
        slideButton = (SlidableButton) findViewById(R.id.btn);
        unlockLayout = (RelativeLayout) findViewById(R.id.rl_unlock);
        unlockAreaLayout = (LinearLayout) findViewById(R.id.ll_huadongjiesuo);
        // 底部按钮监听
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        // 设置百度MapView控件
        getIntent();
        GeoPoint mGeoPoint = new GeoPoint(23138000, 113334000);
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.setLongClickable(true);
        mapView.setBuiltInZoomControls(false);
        // The service keeps this controller. onClick later recenters the map through it.
        runningService.mapController = mapView.getController();
        runningService.mapController.enableClick(false);
        runningService.mapController.setCenter(mGeoPoint);
        // Initial zoom level; drawWalkLine later zooms to the route's span.
        runningService.mapController.setZoom(19.0F);
        mapViewListener = new MKMapViewListener() {
            @Override
            public void onMapMoveFinish() {
            }

            @Override
            public void onMapAnimationFinish() {

            }

            // The bitmap b is not passed on. Receiving the screenshot only leads to
            // goToShareActivity, which finishes this screen.
            @Override
            public void onGetCurrentMap(Bitmap b) {
                // 截屏回调接口，b 即为截图
                System.out.println("testonGetCurrentMap");
                goToShareActivity();
            }

            @Override
            public void onClickMapPoi(MapPoi mapPoiInfo) {
            }
        };
        // The point overlay is added before any drawPoint call so the first fix has somewhere to
        // go.
        graphicsOverlay = new GraphicsOverlay(mapView);
        mapView.getOverlays().add(graphicsOverlay);
        // Registering with mapManager makes the map deliver the callbacks defined above.
        mapView.regMapViewListener(mapManager, mapViewListener);
        // 路线图控件获取
        mapTimerText = (TextView) findViewById(R.id.rm_tv_timer);
        mapDistanceText = (TextView) findViewById(R.id.rm_tv_distance);
        mapCalorieText = (TextView) findViewById(R.id.rm_tv_calorie);
        mapSpeedText = (TextView) findViewById(R.id.rm_tv_speed);
        mapAvgSpeedText = (TextView) findViewById(R.id.rm_tv_aveSpeed);
        // 路线图界面切换按钮
        mapBackButton = (Button) findViewById(R.id.rm_btn_back);
        mapBackButton.setOnClickListener(this);
        // 读取标题与地图控件
        titleText = (TextView) findViewById(R.id.tv_title);
        timerText = (TextView) findViewById(R.id.tv_timer);
        mapToggleButton = (Button) findViewById(R.id.btn_right);
        mapToggleButton.setVisibility(View.VISIBLE);
        mapToggleButton.setBackgroundResource(R.drawable.v2_icon_map);

        photoButton = (Button) findViewById(R.id.btn_left);
        photoButton.setVisibility(View.VISIBLE);
        photoButton.setBackgroundResource(R.drawable.v2_run_photo);
        photoButton.setOnClickListener(this);
        // The guide dialog appears on the first outdoor run only, because the flag is saved false
        // right after it is shown.
        PreferenceStore sp = new PreferenceStore(this);
        boolean isFirstOutdoor = sp.getBoolean("isFirstOutdoor", true);
        if (isFirstOutdoor) {
            GuideDialog dialog_guid = new GuideDialog(this,
                    R.drawable.guid_photo, Gravity.TOP);
            dialog_guid.show();
            sp.saveBoolean("isFirstOutdoor", false);
        }
        mapToggleButton.setOnClickListener(this);
        // 跑步数据显示控件获取
        routeDistanceText = (TextView) findViewById(R.id.tv_route);
        calorieText = (TextView) findViewById(R.id.tv_Calorie);
        speedText = (TextView) findViewById(R.id.tv_kmHour);
        paceText = (TextView) findViewById(R.id.tv_minuteKM);
        // 获取主界面显示的计时器
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        RunSoundPlayer.resetAnnouncedKm();
        screenLocked = false;
        skipNextUpdate = true; // 跳过1次更新
        isTiming = true; // 开始计时
        // restartEnabled and uiHandler are statics on V2UpdateDataService and are set before
        // startService. onResume sets them again, and onDestroy and the stop paths clear
        // restartEnabled.
        V2UpdateDataService.restartEnabled = true;
        V2UpdateDataService.uiHandler = uiHandler;
        serviceIntent = new Intent(this, V2UpdateDataService.class);
        serviceIntent.putExtra("startType", 1);
        startService(serviceIntent);
		// 从上个Activity中获取传递过来的信息
		Intent it = getIntent();
		// Run type and green-way data come from the launching intent; greenWayId defaults to -1.
		runType = it.getStringExtra("RUN_TYPE");
		isFromGreenway = it.getBooleanExtra("IS_FROM_GREENWAY", false);
		greenWayId = it.getIntExtra("greenWay_Id", -1);
		// "1" hides the ring. "2" reads a time target in seconds and "3" a distance target in km;
		// both lay out the ring 200 ms later.
		if ("1".equals(runType)) {
		    titleText.setText(R.string.menu_run_random);
	        roundProgressView.setVisibility(View.GONE);
		} else if ("2".equals(runType)) {
			titleText.setText(R.string.title_run_time);
			// The default 0 means no time target. The progress ring and the half and done prompts
			// test for it.
			presetTotalTime = it.getIntExtra("preSetTotalTime", 0);
		    layoutProgressCircle();
		} else if ("3".equals(runType)) {
			titleText.setText(R.string.menu_run_distance);
			presetTotalDistance = it.getDoubleExtra("preSetTotalDistance", 0);
		    layoutProgressCircle();
		}

		// 读取用户体重，用于计算卡路里
		TbUser user = SessionStore.getTbUser(this);

		// Calories use the user's weight when known and 60 kg otherwise.
		if (user != null && user.getWeight() != null) {
			weightKg = user.getWeight(); // KG
		} else {
			weightKg = 60;
		}
		// Must run before any location is drawn; the service prepares its GPS side here.
		runningService.initGpsLocation();
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The default true means no state has been saved yet. saveRunState writes false, so the
        // next initView restores.
        isDataInitialized = prefs.getBoolean("isInit", true);
        AppLog.debug("UserInforActivity", "initView() isInit=" + isDataInitialized);
        // In the restore branch, loadRunState runs synchronously because initView is on the UI
        // thread. startChronometer then uses the restored totalSeconds, and the restored points
        // are drawn: one as a dot, several as a route, none as nothing.
        if (!isDataInitialized) {
	        AppLog.debug("UserInforActivity", "initView() get data from db");
	        // 获取数据: initView runs on the UI thread, where loadRunState sets its views, so the
	        // chronometer and the route below start from the restored totals and points.
			loadRunState();
			chronometer.setFormat("计时器：%s");
			startChronometer();
	        AppLog.info(logTag, "totalSecond fix,totalSecond = "
	                + runningService.totalSeconds);
			if(runningService.acceptedLocations != null && runningService.acceptedLocations.size() > 0) {
				if(runningService.acceptedLocations.size() == 1) {
					drawPoint(runningService.acceptedLocations.get(0).latitude, runningService.acceptedLocations.get(0).longitude);
				} else {
					drawWalkLine();
				}
			}
		// 新的数据，不用重新赋值
        } else {
	        chronometer.setFormat("计时器：%s");
	        startChronometer();
        }
		// 表盘中显示已跑时间
	    chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
	        // Fires about once a second while the chronometer runs. Each tick recomputes
	        // totalSeconds from the base, formats the time, advances the soft-lock counter and
	        // saves state at set seconds.
	        @Override
	        public void onChronometerTick(Chronometer ch) {
				if (isTiming) {
					// Example: a base 3725000 ms before now gives 3725 s, so hour 1, minute (3725
					// % 3600) / 60 = 2, second 5, shown as 01:02:05.
					runningService.totalSeconds = (SystemClock.elapsedRealtime() - ch.getBase()) / 1000;
					// hourValue, minuteValue and secondValue are static and are later read by
					// goToShareActivity for the summary.
					hourValue = runningService.totalSeconds / 3600;
					String str_hour = "";
					// Pads to two digits only below 10, so 100 hours or more shows three digits.
					if (hourValue < 10) {
						str_hour = "0" + hourValue;
					} else {
						str_hour = "" + hourValue;
					}
					minuteValue = (runningService.totalSeconds % 3600) / 60;
					String str_minute = "";
					if (minuteValue < 10) {
						str_minute = "0" + minuteValue;
					} else {
						str_minute = "" + minuteValue;
					}
					// Equal to totalSeconds % 60, since 3600 is a multiple of 60.
					secondValue = (runningService.totalSeconds % 3600) % 60;
					String str_second = "";
					if (secondValue < 10) {
						str_second = "0" + secondValue;
					} else {
						str_second = "" + secondValue;
					}
					if (timerText != null && mapTimerText != null) {
						timerText.setText(str_hour + ":" + str_minute + ":" + str_second);
						mapTimerText.setText(str_hour + ":" + str_minute + ":" + str_second);
					}
					// 空闲计数达到阈值时启用软锁屏
					if (roadMapLayout.getVisibility() == View.VISIBLE) {
						// While the map is shown the counter stays at 0, so the soft lock never
						// starts there.
						idleTicks = 0;
					} else if (!(screenLocked || isLockSuppressed)) {
						// Counts seconds on the stats view without a reset from pause, resume, map
						// or photo.
						idleTicks++;
						if (idleTicks >= idleThreshold) {
							// 启用软锁屏
							screenLocked = true;
							idleTicks = 0;
							if (bottomLayout != null && unlockLayout != null) {
								bottomLayout.setVisibility(View.GONE);
								unlockLayout.setVisibility(View.VISIBLE);
							}
							// Disabled so the photo button cannot be used under the lock;
							// onTouchEvent enables it again on unlock.
							photoButton.setEnabled(false);
						}
					} else {
						// Already locked or suppressed: the counter is held at 0, so it restarts
						// from zero after unlock.
						idleTicks = 0;
					}

					AppLog.debug(logTag, "【updateTextView】 totalSecond ："
							+ runningService.totalSeconds + " , totalDis " + runningService.totalDistance + " \n  count : "
							+ runningService.satelliteCount);

					// 第30秒及每满60秒保存一次
					long secondLeft = runningService.totalSeconds % 60;
					// Saves at second 30 and then at 60, 120, 180 and so on. 0 is excluded, and 90
					// does not match.
					if (runningService.totalSeconds == 30 || (runningService.totalSeconds != 0 && secondLeft == 0)) {
						AppLog.debug(logTag, "每60秒保存一次信息到SP文件 ");
						// saveRunState works on its own thread, so the tick does not wait for the
						// database writes.
						saveRunState();
					}
					postUpdate(2);
	            }
	        }
	    });
		// 切换显示滤波前/后的线路
	    findViewById(R.id.rm_btn_right).setOnClickListener(
	    	new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Switches drawWalkLine between the service's rawLocations and
		        	// acceptedLocations and redraws at once.
		        	showRawLocations = !showRawLocations;
		        	drawWalkLine();
		        }
	    });
        // Tries once now to add the service's lastLocation. Later tries come from gpsCheckTask.
        uiHandler.sendEmptyMessage(DRAW_LINE);
    }

    

    /**
     * false draws acceptedLocations and true draws rawLocations.
     */
    private boolean showRawLocations = false;

    /**
     * 显示提示消息
     */
    public void showToast(String text) {
    	AppUtils.showToast(this, text);
    }

    /**
     * Created in createUiHandler, which initView calls on the main thread, so the handler runs its
     * messages there.
     */
    private Handler uiHandler;
    
    /**
     * Dispatches three message codes: msgRefresh, DRAW_LINE and updateProgressMsg.
     */
    private void createUiHandler() {
    	uiHandler = new Handler() {
    		@Override
            public void handleMessage(Message msg) {
         	   	// 更新数据
            	if (msg.what == msgRefresh) {
            		// No stats update once the activity is finishing or the run is paused.
            		if (!isFinishing()) {
            			if (isTiming)
            				updateTextView();
            		}
            	// 绘制点或线
            	} else if (msg.what == DRAW_LINE) {
                	long begin0 = System.currentTimeMillis();
            		// The point is drawn only when the service's addLocation returns true. The
            		// first accepted point is drawn as a dot, and later ones redraw the whole
            		// route.
            		if(runningService.lastLocation != null && runningService.addLocation(runningService.lastLocation)) {
            			if(runningService.acceptedLocations.size() == 1) {
            	    		drawPoint(runningService.acceptedLocations.get(0).latitude, runningService.acceptedLocations.get(0).longitude);
            			} else {
            	    		drawWalkLine();
            			}
                    	long end0 = System.currentTimeMillis();
                    	AppLog.info("Outdoor_Time", "DRAW_LINE use time:" + (end0 - begin0) + "ms");
            		}
            	} else if (msg.what == updateProgressMsg) {
                	long begin0 = System.currentTimeMillis();
            		if ("2".equals(runType)) { // 如果是计时跑
            			// Example: a preset of 1800 s with 450 s elapsed gives (1350 × 100) / 1800
            			// = 75 percent left. The message reposts itself every second until elapsed
            			// time reaches the preset, then it hides the ring and stops.
            			if (presetTotalTime != 0
        					&& presetTotalTime > runningService.totalSeconds) {
                            roundProgressView.setVisibility(View.VISIBLE);
                            roundProgressView.setCurProgress((int) ((presetTotalTime - runningService.totalSeconds) * 100 / presetTotalTime));
                            uiHandler.sendEmptyMessageDelayed(updateProgressMsg, 1000);
        				} else {
                            roundProgressView.setVisibility(View.GONE);
		            		uiHandler.removeMessages(updateProgressMsg);
        				}
            		} else if ("3".equals(runType)) {
            			// Same loop for distance: a preset of 5.0 km with 1.25 km run gives 3.75 ×
            			// 100 / 5 = 75 percent left.
            			if ((0 != presetTotalDistance && presetTotalDistance > runningService.totalDistance)) {
                            roundProgressView.setVisibility(View.VISIBLE);
                            roundProgressView.setCurProgress((int) ((double)(presetTotalDistance - runningService.totalDistance) * 100.0D / presetTotalDistance));
                            uiHandler.sendEmptyMessageDelayed(updateProgressMsg, 1000);
            			} else {
                            roundProgressView.setVisibility(View.GONE);
		            		uiHandler.removeMessages(updateProgressMsg);
            			}
            		}
                	long end0 = System.currentTimeMillis();
                	AppLog.info("Outdoor_Time", "UPDATE_PROGRESS use time:" + (end0 - begin0) + "ms");
            	} 
            }
        };
    }

    // ************************************************
    /* Interaction */

    // ********************************************
    // 更新数据显示
    private synchronized void postUpdate(int FromWhere) {
    }
    
    /**
     * Handles msgRefresh. A pending session expiry is handled instead of everything else on that
     * update. Otherwise it refreshes the stats, sets the GPS icon, switches the sensors and plays
     * any due voice prompts.
     */
    private void updateTextView() {
		postUpdate(1);
		// Static flag on NewTopicActivity, cleared here so the expiry is handled once.
		if (NewTopicActivity.sessionExpired) {
			NewTopicActivity.sessionExpired = false;
			AppUtils.handleSessionExpired(this);
		} else {
        	long begin0 = System.currentTimeMillis();
            boolean isVoice = false;
            // Voice prompts play only when PreferenceStore reports isOn.
            if(PreferenceStore.getInstance(this) != null) {
            	isVoice = PreferenceStore.getInstance(this).isOn();
            }
			// With the GPS provider off the satellite count is forced to 0, which shows the weak
			// icon and keeps the sensors on.
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// GPS未开启时视为无卫星信号
			if (!locationManager
					.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				runningService.satelliteCount = 0;
			}
			refreshViewData();
			if (gpsButton != null) {
				// 0 or 1 satellites show weak, 2 show middle, and any other count shows strong.
				switch (runningService.satelliteCount) {
				case 0:
				case 1:
					gpsButton.setBackgroundResource(R.drawable.v2_gps_weak);
					break;
				case 2:
					gpsButton.setBackgroundResource(R.drawable.v2_gps_middle);
					break;
				default:
					gpsButton.setBackgroundResource(R.drawable.v2_gps_strong);
					break;

				}
				// 如果当前采集到的gps点为0则开启传感器
				if (runningService.acceptedLocations.size() < 1) {
						// Sensors stay on while no point has been accepted or at most 2 satellites
						// are seen. They stop once a point exists and more than 2 satellites are
						// visible.
						runningService.startSensorListening(); // 开启传感器监听
				// gps信号良好时stop掉传感器
				} else if (runningService.satelliteCount > 2) {
						runningService.stopSensorListening(true);
				// 否则继续开启传感器
				} else {
						runningService.startSensorListening(); // 开启传感器监听
				}
				// Each mark allows 3 s either side. With a preset of 1800 s: half plays at 898–902
				// s, the five-minute warning at 1498–1502 s, and done at 1798–1802 s. The else-if
				// chain plays at most one per update.
				if (isVoice && "2".equals(runType)) {
					// 已跑时间与预设时间的一半相差3秒以内
					if (!halfTimeAnnounced
							&& presetTotalTime != 0
							&& Math.abs(runningService.totalSeconds - (presetTotalTime / 2)) < 3) {
						RunSoundPlayer.playSound(this, R.raw.half_time); // 播放提示音
						halfTimeAnnounced = true; // 半时间已提醒
					} else if (!fiveMinuteAnnounced
							&& Math.abs((presetTotalTime - runningService.totalSeconds) - (5 * 60)) < 3) {
						RunSoundPlayer.playSound(this, R.raw.remain_five_minute); // 播放提示音
						fiveMinuteAnnounced = true; // 剩余5分钟已提醒
					} else if (!doneTimeAnnounced
							&& presetTotalTime != 0
							&& Math.abs(presetTotalTime - runningService.totalSeconds) < 3) {
						// 播放提示音
						RunSoundPlayer.playSound(this, R.raw.done_time);

						doneTimeAnnounced = true; // 完成已提醒
					}
				}
				// Half plays once the distance passes half the target, for example 2.5 km of 5. If
				// both marks are passed at once, half plays now and done on a later update.
				if (isVoice && "3".equals(runType)) {
					if (!halfDistanceAnnounced
							&& presetTotalDistance > 0
							&& runningService.totalDistance > (presetTotalDistance / 2)) {
						// 播放提示音
						RunSoundPlayer.playSound(this, R.raw.half_distance);
						halfDistanceAnnounced = true; // 半距离已提醒
					} else if (!doneDistanceAnnounced
							&& presetTotalDistance > 0
							&& runningService.totalDistance > presetTotalDistance) {
						RunSoundPlayer.playSound(this, R.raw.done_distance);

						doneDistanceAnnounced = true; // 完成已提醒
					}
				}
				// The first update after initView skips the kilometer split and the second
				// refresh.
				if (skipNextUpdate) { // 跳过启动后的第一次更新
					skipNextUpdate = false;
				} else {
					// Kilometer splits are announced for random and distance runs only.
					if (isVoice && ("3".equals(runType) || "1".equals(runType))) {
						RunSoundPlayer.playKilometerSplit(
								this,
								runningService.totalDistance,
								runningService.totalSeconds);
					}
					refreshViewData();
				}
			}
        	long end0 = System.currentTimeMillis();
        	AppLog.info("Outdoor_Time", "updateTextView() use time:" + (end0 - begin0) + "ms");
		}
    }

    /**
     * Recomputes distance, average speed, pace and calories from the service totals. Both builders
     * are cleared first. If either total is zero, no text is touched, so the views keep their
     * earlier or restored values and paceBuilder stays empty.
     */
    private void refreshViewData() {
    	long begin2 = System.currentTimeMillis();
        // 重置数据
        paceBuilder.delete(0, paceBuilder.length());
        // The builders are reused, so they must be emptied before each fill.
        speedBuilder.delete(0, speedBuilder.length());

        // 有跑步信息时才进行运算
        if (routeDistanceText != null && runningService.totalSeconds > 0 && runningService.totalDistance > 0) {

            // 处理距离
            routeDistanceText.setText(new StringBuilder().append(
                    roundToTwoDecimals(runningService.totalDistance)).toString());
            // The map view carries the "km" unit, which goToShareActivity later strips.
            mapDistanceText.setText(new StringBuilder().append(
                    roundToTwoDecimals(runningService.totalDistance)).append("km").toString());

            // 处理计算平均速度
            speedBuilder.append(roundToTwoDecimals(runningService.totalDistance
                    / ((double) runningService.totalSeconds / (double) 3600)));
            // Distance over hours: 5 km in 1800 s gives 5 / 0.5 = 10.0 km/h, rounded to two
            // places.
            speedText.setText(speedBuilder);
            mapSpeedText.setText(speedBuilder + "km/h");
            // 处理平均配速
            paceBuilder.append(AppUtils.formatDecimal(roundToTwoDecimals((double) runningService.totalSeconds
    				/ 60 / runningService.totalDistance)));
            // Minutes per km: 1800 / 60 / 5 = 6.0, rounded to two places and then passed through
            // AppUtils.formatDecimal.
            paceText.setText(paceBuilder);
            mapAvgSpeedText.setText(paceBuilder + "min/km");
            // 卡路里因子与配速相关
            calorieRate = 24 / ((double) runningService.totalSeconds / 60 / (runningService.totalDistance * 1000 / 400));
            // 运算公式：体重(kg)*总跑步时长(hour)*卡路里因子
            // Continuing the example, 60 kg × 0.5 h × 10 gives 300 Cal. A faster pace raises the
            // factor, so the same time burns more.
            runningService.totalCalories = weightKg * ((double)runningService.totalSeconds / 3600) * calorieRate;

            // The cast drops the fraction, so 300.9 shows as 300.
            calorieText.setText(new StringBuilder().append((long) runningService.totalCalories)
                    .toString());
            mapCalorieText.setText(new StringBuilder().append((long) runningService.totalCalories)
                    .append("Cal").toString());

            AppLog.debug(logTag, "【Outdoor】(totalDis : " + runningService.totalDistance
                    + " , totalSecond : " + runningService.totalSeconds + ")  kmHour : "
                    + speedBuilder + " , minuteKM : " + paceBuilder + " ,  kCalorie : "
                    + runningService.totalCalories + "  ,  weight : " + weightKg);
        }

    	long end2 = System.currentTimeMillis();
    	AppLog.info("Outdoor_Time", "refreshViewData() use time:" + (end2 - begin2) + "ms");
    }

    /**
     * Rounds half-up to two places using the exact binary value of d. 0.125 is exact and becomes
     * 0.13, while 1.005 is stored slightly below and becomes 1.0. NaN or infinity make BigDecimal
     * throw, which is caught, and 0 is returned.
     */
    public static final double roundToTwoDecimals(double d) {
        BigDecimal b1;
        double result = 0;
        try {
            b1 = new BigDecimal(d);
            result = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }


    // ********************************************
    // 绘制跑步路线
    private void drawWalkLine() {
    	// Rebuilds the whole route from the chosen list on every call and replaces every map
    	// overlay with it.
    	AppLog.info(logTag, "drawWalkLine");
        List<MappsLocation> location = null;
    	if(showRawLocations) {
    		location = runningService.rawLocations;
    	} else {
    		location = runningService.acceptedLocations;
    	}
        // MappsLocation's int coordinates go into GeoPoint unchanged.
        GeoPoint linePoints[] = new GeoPoint[location.size()];
        for (int i = 0; i < location.size(); i++) {
            GeoPoint point = new GeoPoint(location.get(i).latitude,
                    location.get(i).longitude);
            linePoints[i] = point;
        }
        AppLog.info(logTag, "linePoints length:" + linePoints.length);
        // An empty list draws nothing and leaves the current overlays in place.
        if (linePoints != null && linePoints.length > 0) {
            GeoPoint start = linePoints[0];
            GeoPoint stop = linePoints[location.size() - 1];
            // The route runs from the first point to the last, with every point as its path.
            MKRoute route = new MKRoute();
            route.customizeRoute(start, stop, linePoints);
            RouteOverlay routeOverlay = new RouteOverlay(
                    this, mapView);
            routeOverlay.setData(route);
            if (mapView != null && mapView.getOverlays() != null) {
                // Clearing removes all overlays, the point overlay included, before the route is
                // added.
                mapView.getOverlays().clear();
	            mapView.getOverlays().add(routeOverlay);
	            mapView.refresh();
	            // First zooms so the whole route fits, then centers on the newest point.
	            mapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),
	                    routeOverlay.getLonSpanE6());
	            mapView.getController().setCenter(
	                    linePoints[location.size() - 1]);
            }
        }

    }

    // ********************************************
    // 画点
    public void drawPoint(int lat, int lon) {
    	// Shows one dot of size 10 at the given coordinates and centers the map on it. Each call
    	// replaces the previous dot.
    	AppLog.info(logTag, "drawPoint");
        GeoPoint pt1 = new GeoPoint(lat, lon);
        Geometry pointGeometry = new Geometry();
        // 设置点坐标
        pointGeometry.setPoint(pt1, 10);
        // 设置点样式
        Symbol pointSymbol = new Symbol();
        Symbol.Color pointColor = pointSymbol.new Color();
        pointColor.red = 0;
        pointColor.green = 255;
        pointColor.blue = 255;
        pointColor.alpha = 126;
        // Cyan at about half opacity (alpha 126 of 255).
        pointSymbol.setPointSymbol(pointColor);
        // 生成Graphic对象
        Graphic pointGraphic = new Graphic(pointGeometry, pointSymbol);
        // 在图层中添加Graphic对象
        graphicsOverlay.setData(pointGraphic);
        // 刷新地图
        mapView.refresh();
        mapView.getController().setCenter(pt1);
    }

    private Intent serviceIntent = null;

    /**
     * Two ways out. Request MainContent.defaultMode with result MainContent.REQUEST_CODE passes
     * that code up. Request 1 with RESULT_OK, from the share screen that goToShareActivity starts,
     * passes OK up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MainContent.defaultMode
                && resultCode == MainContent.REQUEST_CODE) {
            setResult(MainContent.REQUEST_CODE);
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    R.anim.zoom_exit_center);
        }
        // 分享界面返回成功时结束当前界面
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    R.anim.zoom_exit_center);
        }
    }

    /**
     * Asks for GPS with bd09ll coordinates, a 5000 ms scan interval and the cache disabled.
     * locationClient must be non-null when this runs.
     */
    private void configureLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        // 定位间隔5000毫秒
        option.setScanSpan(5000);
        option.setPriority(1);
        option.setPoiNumber(10);
        option.disableCache(true);
        locationClient.setLocOption(option);
    }

    // ************************************************
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // Only this service's connection goes on; the check matches the end of the short class
        // name.
        if (name.getShortClassName().endsWith("V2OutDoorRunningService")) {
            try {
                AppLog.info(logTag, "【onServiceConnected】");
                this.serviceBinder = iBinder;
                // 从Binder中获取Service的实例
                runningService = ((V2OutDoorRunningService.LocalBinder) serviceBinder).getService();
                // Point lists passed in the launching intent under "firstLocation" and "mLocation"
                // replace the service's lists before anything is drawn.
                if (getIntent().getParcelableArrayListExtra("firstLocation")!= null) {
                    runningService.firstLocations = getIntent().getParcelableArrayListExtra("firstLocation");
                }
                if (getIntent().getParcelableArrayListExtra("mLocation")!= null) {
                    runningService.acceptedLocations = getIntent().getParcelableArrayListExtra("mLocation");
                }
                // Starts the service's satellite tracking, which the GPS icon and screenReceiver
                // read through satelliteCount.
                runningService.initGpsStatusListener();
                // The first GPS check runs 2 s after binding. initView reads runningService
                // throughout, so it can only run after the service is bound.
                gpsHandler.postDelayed(gpsCheckTask, 2000);
                initView();
            } catch (Exception e) {
            }
        }
    }

    /**
     * runningService keeps its last reference.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Waits 200 ms so timerLayout has real bounds. It then sizes the ring 40 px larger than the
     * timer in each direction, for example 300×120 becomes 340×160, and starts the progress loop.
     */
    private void layoutProgressCircle() {
    	new Handler().postDelayed(new Runnable() {
    		@Override  
            public void run() {
                // 按计时区域大小重设圆形进度条的尺寸
            	RelativeLayout.LayoutParams lpCV = (RelativeLayout.LayoutParams) roundProgressView.getLayoutParams();
            	lpCV.width = timerLayout.getRight() - timerLayout.getLeft() + 40;
            	lpCV.height = timerLayout.getBottom() - timerLayout.getTop() + 40; 
            	roundProgressView.setLayoutParams(lpCV);
            	// The first progress update comes 1 s after sizing and then reposts itself.
            	uiHandler.sendEmptyMessageDelayed(updateProgressMsg, 1000);
            }
    	}, 200);
    }
    
    /**
     * Drives the slide-to-unlock while slideButton reports that it is being dragged. A move clamps
     * the button inside unlockAreaLayout; a release animates it back and unlocks if it was near
     * the right end. Returns false on every path.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {

		if (slideButton != null) {
            // On release the button animates back over 500 ms, and onAnimationEnd zeroes its left
            // margin so the layout matches the animation's end.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && slideButton.isDragging()) {
                slideButton.setDragging(false);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideButton
                        .getLayoutParams();
                TranslateAnimation trans = null;
                // Moves the button from where it is by −leftMargin horizontally, which brings it
                // to the left edge, with no vertical move.
                trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.ABSOLUTE,
                        0 - lp.leftMargin,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.ABSOLUTE,
                        0);
                trans.setStartOffset(0);
                trans.setDuration(500);
                trans.setFillBefore(true);
                trans.setInterpolator(new AccelerateInterpolator());
                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        slideButton.setAnimating(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slideButton.setAnimating(false);
                        slideButton.setDragging(false);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideButton
                                .getLayoutParams();
                        lp.leftMargin = 0;
                        slideButton.setLayoutParams(lp);
                    }
                });
                slideButton.startAnimation(trans);

                // Unlocks when the button's centre is at or past the area's right edge. With right
                // edge 600 and width 100, a release at raw x 550 or more unlocks.
                if ((event.getRawX() + slideButton.getWidth() / 2) >= unlockAreaLayout
                        .getRight()) {
                    // 滑到解锁区域右端，解除软锁屏
                    bottomLayout.setVisibility(View.VISIBLE);
                    unlockLayout.setVisibility(View.GONE);
                    slideButton.setAnimating(false);
                    slideButton.setDragging(false);
                    screenLocked = false;
                    photoButton.setEnabled(true);
                }
            } else if (slideButton.isDragging()) {
            	// The width is read once, on the first move, when the button has been laid out.
            	if (sliderWidth == 0) {
            		sliderWidth = slideButton.getWidth();
            	}
                int x = (int) event.getRawX();
                // Past right − half a width, the button snaps to its end slot, from right − 1.5
                // widths to right − 0.5 widths. With right 600 and width 100, a finger at 550 or
                // more places it at 450–550.
                if (x >= unlockAreaLayout.getRight() - sliderWidth * 1 / 2) {
                    slideButton
                            .layout((unlockAreaLayout.getRight() - sliderWidth * 3 / 2),
                                    slideButton.getTop(),
                                    (unlockAreaLayout.getRight() - sliderWidth * 1 / 2),
                                    slideButton.getBottom());
                    slideButton.setX(unlockAreaLayout.getRight() - sliderWidth * 3 / 2);
                } else {
                    // Otherwise the left edge follows the finger minus one width, clamped to 0 …
                    // right − width. For example, a finger at 300 gives 200, and a finger at 50
                    // gives 0.
                    x = Math.min(unlockAreaLayout.getRight() - sliderWidth,
                            Math.max(0, (int) event.getRawX() - sliderWidth));
                    slideButton.setX(x);
                }
            }
        }
        return false;
    }


    /**
     * Great-circle distance by the haversine formula on a sphere of radius 6378137 m, returned in
     * km.
     */
    class DistanceCalculator {
        private final double earthRadius = 6378137.0; // 地球半径（米）

        private double toRadians(double degrees) {
            return degrees * Math.PI / 180.0;
        }

        /**
         * Arguments come longitude first, then latitude, for each point.
         */
        public double calculateDistance(double lon1, double lat1, double lon2,
                double lat2) {
            double s, a, b;
            double radLat1 = toRadians(lat1);
            double radLat2 = toRadians(lat2);
            a = radLat1 - radLat2; // 两点纬度之差
            b = toRadians(lon1) - toRadians(lon2); // 两点经度之差

            s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                    + Math.cos(radLat1) * Math.cos(radLat2)
                    * Math.pow(Math.sin(b / 2), 2)));
            s = s * earthRadius;
            // Rounds the meters to four decimals before dividing by 1000; for example, 1234.56789
            // m becomes 1234.5679 m, or 1.2345679 km.
            s = Math.round(s * 10000) / 10000.0;
            return s / 1000; // 转换为公里（km）
        }

        /**
         * Prints the distance between two fixed coordinate pairs; args is not read.
         */
        public void printSampleDistance(String[] args) {
            DistanceCalculator dc = new DistanceCalculator();
            double distance = dc.calculateDistance(121.491909, 31.233234,
                    121.411994, 31.206134);
            System.out.println("Distance is:" + distance);
        }
    }

    /**
     * Stops the chronometer first so totalSeconds freezes. It then stops location updates and
     * sensors, and isTiming false stops ticks and msgRefresh from changing the stats.
     */
    private void pauseRun() {
        // 暂停计时
        idleTicks = 0;
        stopChronometer();
        pauseMillis = System.currentTimeMillis();
        isTiming = false;
        // 停止定位和记录轨迹
        if (locationClient != null) {
            locationClient.stop();
        }
        // Unregisters the service's GPS listener from the service's LocationManager.
        if (runningService.locationManager != null) {
            runningService.locationManager
                    .removeUpdates(runningService.locationListener);
        }
        runningService.stopSensorListening(false); // 停止传感器监听
        // Start of the pause in elapsedRealtime, later subtracted from resumeTime.
        pauseStartTime = SystemClock.elapsedRealtime();// 记录暂停时间点
        pauseButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);
    }

    /**
     * The chronometer restarts first from the frozen total. The rest runs only if at least 1000 ms
     * separate pause and resume: pausing at t and resuming at t+1500 ms resumes fully, while t+400
     * ms only restarts the chronometer.
     */
    private void resumeRun() {
        idleTicks = 0;
        // 恢复计时
        startChronometer();
        resumeMillis = System.currentTimeMillis();
        if (Math.abs(pauseMillis - resumeMillis) >= 1000) {
            isTiming = true;
            // 恢复定位和记录轨迹
            if (locationClient != null) {
                locationClient.start();
            }
            if (runningService.locationManager != null) {
            	// Asks for GPS fixes at most every 5000 ms or 8 m of movement.
            	runningService.locationManager.requestLocationUpdates(
                        android.location.LocationManager.GPS_PROVIDER, 5000, 8,
                        runningService.locationListener);
            }
            runningService.startSensorListening(); // 开启传感器监听
            resumeTime = SystemClock.elapsedRealtime();
            // Accumulates paused time, for example two pauses of 30 s and 45 s give 75000 ms.
            totalPausedTime += (resumeTime - pauseStartTime);
            pauseButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);
        }
    }

    /**
     * With at least one accepted point the run ends straight into the share screen. With none the
     * user must confirm, and confirming finishes without the share screen. Both paths clear
     * restartEnabled before stopping V2UpdateDataService.
     */
    private void confirmStop() {
        // 如果已经记录行走轨迹
        if (runningService.acceptedLocations != null && runningService.acceptedLocations.size() > 0) {
            // Clearing the static isRunning ends gpsCheckTask's rescheduling on its next run.
            isRunning = false;
            V2UpdateDataService.restartEnabled = false;
            serviceIntent = new Intent(context, V2UpdateDataService.class);
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
            goToShareActivity();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage("未获取到运动路线，是否结束运动？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isRunning = false;
                            V2UpdateDataService.restartEnabled = false;
                            serviceIntent = new Intent(context, V2UpdateDataService.class);
                            if (serviceIntent != null) {
                                stopService(serviceIntent);
                            }
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 关闭当前弹窗
                        }
                    }).show();
        }
    }

    /**
     * Same as confirmStop's first branch, but without checking for accepted points.
     */
    private void stopRunWithoutConfirm() {
        isRunning = false;
        V2UpdateDataService.restartEnabled = false;
        serviceIntent = new Intent(context, V2UpdateDataService.class);
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        goToShareActivity();
    }

    /**
     * Sets PreferenceStore's first-run flag and the service's static isServiceStarted before the
     * stop check.
     */
    private void onStopClicked() {
		PreferenceStore sp = new PreferenceStore(this);
		sp.setFirstRun(true);
		V2OutDoorRunningService.isServiceStarted = true;
		confirmStop();
    }

    /**
     * Independent ifs, one view per click. While soft-locked only the map toggle is guarded here,
     * because the bottom buttons are hidden and the photo button is disabled.
     */
    @Override
    public void onClick(View view) {
        if (view == pauseButton) {
            pauseRun();
        }
        if (view == resumeButton) {
            resumeRun();
        }
        if (view == stopButton) {
            onStopClicked();
        }
        if (view == mapToggleButton) {
            // 如果屏幕已锁定，点击时应该什么都不做
            if (screenLocked)
                return;
            BearingAgent.onEvent(this, "jz_jz_dt_dd");
            // Any of these presses restarts the idle count.
            idleTicks = 0;
            runDataLayout.setVisibility(View.GONE);
            roadMapLayout.setVisibility(View.VISIBLE);
            // The route follows the raw/filtered toggle, but the recentering below always uses the
            // last accepted point.
            drawWalkLine();
            if (runningService.acceptedLocations != null
                    && runningService.acceptedLocations.size() > 0) {
                GeoPoint mGeoPoint = new GeoPoint(
                        runningService.acceptedLocations
                                .get(runningService.acceptedLocations.size() - 1).latitude,
                        runningService.acceptedLocations
                                .get(runningService.acceptedLocations.size() - 1).longitude);
                runningService.mapController.setCenter(mGeoPoint);
            }
        }
        if (view == mapBackButton) {
            runDataLayout.setVisibility(View.VISIBLE);
            roadMapLayout.setVisibility(View.GONE);
            Animation translateAnimation = AnimationUtils
                    .loadAnimation(context,
                            R.anim.zoom_exit_right_top_corner);
            roadMapLayout.startAnimation(translateAnimation);
        } else if (view == photoButton) {

            String authorityCode = "ld_ldxq_zq_bzbp";
            boolean hasAuthority = AuthorityManager.checkAuthority(this,
                    authorityCode);
            // The photo screen opens only when AuthorityManager grants the code; otherwise a
            // notice that needs registration is shown.
            if (hasAuthority) {
                BearingAgent.onEvent(this, "jz_jz_pz_dd");
                idleTicks = 0;
                Intent intent = new Intent(this, NewTopicActivity.class);
                // -1 is passed when no green way was chosen.
                intent.putExtra("greenwayId", greenWayId); // 传递选中的绿道ID到创建Topic的界面
                intent.putExtra("isFromRun", true);
                startActivity(intent);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.v2_gps_open_title)
                        .setMessage("该功能注册用户才能使用")
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {

                                    }
                                }).create().show();

            }
        }
    }

    // ********************************************
    // 生命周期系列函数
    @Override
    @SuppressLint("Wakelock")
    protected void onDestroy() {
    	// Tears down in order: releases the wake lock, unregisters the receiver, stops ticking and
    	// the scheduled work, destroys the map, stops location, stops V2UpdateDataService and
    	// cancels its alarm, then resets the static flags.
    	long begin0 = System.currentTimeMillis();
		V2OutDoorRunningService.isServiceStarted = true;
        AppLog.info(logTag, "onDestroy");
        if (wakeLock != null) {
            wakeLock.release();
        }
		
        AppLog.info("OutDoor", "activity onDestroy");
        if (runningService != null && runningService.rawLocations != null) {
            AppLog.debug("location", "原始定位点: " + runningService.rawLocations.size());
        }
        if (runningService != null && runningService.acceptedLocations != null) {
            AppLog.debug("location", "筛选后定位点: " + runningService.acceptedLocations.size());
        }
        // Pairs with registerScreenReceiver in initView.
        unregisterScreenReceiver();
        stopChronometer();
        // The GPS check and the progress ring would otherwise keep rescheduling themselves against
        // this finished screen while isRunning stays true.
        gpsHandler.removeCallbacks(gpsCheckTask);
        uiHandler.removeMessages(updateProgressMsg);

        // 关闭百度地图资源
        if (mapView != null) {
            // mapView is static, so it is set to null after destroy and later null checks skip it.
            mapView.destroy();
            mapView = null;
        }
        // 结束百度地图定位
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        // restartEnabled is cleared before stopService, as on the stop paths.
        V2UpdateDataService.restartEnabled = false;
        serviceIntent = new Intent(this, V2UpdateDataService.class);
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        // Cancels any alarm whose PendingIntent matches this service intent with request code 0.
        // Intent matching ignores extras, so startType makes no difference.
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, V2UpdateDataService.class);
        PendingIntent sender = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
        // Resetting the statics lets the next run show the dialogs and weak-GPS alert again.
        dialogShownFlag = false;
        sessionEndFlag = false;
		gpsWeakAlerted = false;
        super.onDestroy();
    	long end0 = System.currentTimeMillis();
    	AppLog.info("Outdoor_Time", "onDestroy() use time:" + (end0 - begin0) + "ms");
    }
    
    /**
     * Screen off, screen on and user present all reach screenReceiver.
     */
    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Called only from onDestroy.
     */
    public void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * The 1.1 s delay gives the chronometer time to tick and bring totalSeconds up to date before
     * the away time is measured. For example, stopped at 300 s and back at 315 s: 15 ≥ 10 turns on
     * the soft lock.
     */
    @Override
    protected void onResume() {
		// 1.1秒后检查在后台停留的秒数，达到10秒则启用软锁屏
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 绑定service未完成时runningService为空
				if (runningService != null) {
			    	// Skipped until the service is bound; the reset below still runs.
			    	resumeSeconds = runningService.totalSeconds;
					if ((resumeSeconds - stopSeconds) >= 10) {
						// 启用软锁屏
						screenLocked = true;
						idleTicks = 0;
						if (bottomLayout != null && unlockLayout != null) {
							bottomLayout.setVisibility(View.GONE);
							unlockLayout.setVisibility(View.VISIBLE);
						}
						photoButton.setEnabled(false);
					}
				}
				// 记录停留时间清空
				stopSeconds = 0;
				resumeSeconds = 0;
			}
		}, 1100);
        AppLog.info(logTag, "activity onResume");
        if (wakeLock != null) {
            // Holds the screen on while the run screen is visible. onStop releases it.
            wakeLock.acquire();
        }
        super.onResume();

        BearingAgent.onResume(this);
        BearingAgent.onEventStart(this, "jz_jz_jz_jm");

        // Skipped while the service is not yet bound, because initView then does the same setup.
        // Later resumes hand the handler to V2UpdateDataService again and restart it.
        if (runningService != null) {
        	refreshViewData();
            V2UpdateDataService.restartEnabled = true;
            V2UpdateDataService.uiHandler = uiHandler;
            serviceIntent = new Intent(this, V2UpdateDataService.class);
            startService(serviceIntent);
            if (mapView != null) {
                mapView.onResume();
            }
        }
    }

    /**
     * Builds the summary for V2SaveAndShareActivity from the route, the static time parts and the
     * map-view texts. For example, 1 h 0 min 5 s gives "1h5''" and "1小时5秒", and all zero gives
     * "0''" and "0分钟".
     */
    private void goToShareActivity() {
    	long begin0 = System.currentTimeMillis();
    	// Pending refresh and draw messages are dropped so they do not touch views while the
    	// screen closes.
    	uiHandler.removeMessages(msgRefresh);
    	uiHandler.removeMessages(DRAW_LINE);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                R.anim.zoom_exit_center);

        Intent intent = new Intent(this, V2SaveAndShareActivity.class);
        // The accepted points travel to the share screen as a parcelable list.
        intent.putParcelableArrayListExtra("location_list", runningService.acceptedLocations);

        double speed = 0.0;
        try {
            speed = Double.parseDouble(paceBuilder.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder timeTextCn = new StringBuilder();
        StringBuilder timeText = new StringBuilder();

        intent.putExtra("strAveSpeed", mapAvgSpeedText.getText().toString());

        

        // Zero parts are left out of the text, so 0 h 2 min 0 s gives "2'".
        if (hourValue <= 0 && minuteValue <= 0 && secondValue <= 0) {
            timeText.append("0''");
            timeTextCn.append("0分钟");
        } else {
            if (hourValue > 0) {
                timeText.append(hourValue).append("h");
                timeTextCn.append(hourValue).append("小时");
            }
            if (minuteValue > 0) {
                timeText.append(minuteValue).append("'");
                timeTextCn.append(minuteValue).append("分钟");
            }
            if (secondValue > 0) {
                timeText.append(secondValue).append("''");
                timeTextCn.append(secondValue).append("秒");
            }
        }
        intent.putExtra("RUN_TYPE", runType);
        intent.putExtra("preSetTotalTime", presetTotalTime);
        intent.putExtra("preSetTotalDistance", presetTotalDistance);
        intent.putExtra("isFromOutdoor", true);
        intent.putExtra("isTickMap", true);
        intent.putExtra("isSaveRunLog", true);
        intent.putExtra("strTime", timeText.toString());
        intent.putExtra("hour", hourValue);
        intent.putExtra("minute", minuteValue);
        intent.putExtra("second", secondValue);
        intent.putExtra("strSpeed", mapSpeedText.getText().toString());
        intent.putExtra("strCalorie", mapCalorieText.getText()
                .toString());
        intent.putExtra("strDistance", mapDistanceText.getText()
                .toString());

        // The suffixes added by refreshViewData and loadRunState are stripped before parsing, so
        // those texts must stay as a number plus "km", "km/h" or "Cal".
        double dis = Double.valueOf(mapDistanceText.getText()
                .toString().replace("km", ""));
        String strTime = timeTextCn.toString();
        double spd = Double.valueOf(mapSpeedText.getText().toString()
                .replace("km/h", ""));
        long cal = Long.valueOf(mapCalorieText.getText().toString()
                .replace("Cal", ""));
        // The release_content format gets distance, Chinese time text, speed and calories in that
        // order; for example 5.0, 30分钟, 10.0 and 300.
        String s = this.getResources().getString(R.string.release_content);
        s = String.format(s, dis, strTime, spd, cal);
        intent.putExtra("edittext", s);

        // Request code 1 matches the RESULT_OK branch of onActivityResult.
        startActivityForResult(intent, 1);
    	long end0 = System.currentTimeMillis();
    	AppLog.info("Outdoor_Time", "goToShareActivity() use time:" + (end0 - begin0) + "ms");
    }
    
    /**
     * Pauses the map before super, mirroring mapView.onResume in onResume.
     */
    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }

        super.onPause();

        BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jz_jz_jz_jm");
    }
    /**
     * Records totalSeconds for onResume's away check, saves state and releases the wake lock while
     * hidden.
     */
    @Override
    protected void onStop() {
    	if (runningService != null) {
    		stopSeconds = runningService.totalSeconds;
    	}
		// Saving on every stop keeps storage current even if the process is killed while in the
		// background.
		saveRunState();
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onStop();
    }

    /**
     * 把记录的数据保存到SharedPreferences和数据库中，防止系统误杀时丢失数据
     */
    private void saveRunState() {
        // Each call starts its own thread. It writes every prefs key with commit, then deletes and
        // re-saves the locations under -1L and replaces the stored paths with the service's
        // pathSegments.
        new Thread(new Runnable() {

            @Override
            public void run() {
            	try {
                	long begin0 = System.currentTimeMillis();
                    // Lazy load for a call that comes before initView has set prefs.
                    if (prefs == null) {
                        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    }

                    // Writing false here makes the next initView restore from storage, even when
                    // the app was only sent to the background.
                    isDataInitialized = false; // 退出应用方式可能是退到后台，还要返回应用，此处需要设为false
                    // The stored texts are the bare numbers from the stats views; loadRunState
                    // adds the units back for the map views.
                    prefs.edit()
                         .putFloat("totalDis", (float)runningService.totalDistance)
                         .putLong("totalSecond", runningService.totalSeconds)
                         .putFloat("kCalorie", (float)runningService.totalCalories)
                         .putString("tv_timer", timerText.getText().toString())
                         .putString("tv_route", routeDistanceText.getText().toString())
                         .putString("tv_Calorie", calorieText.getText().toString())
                         .putString("tv_kmHour", speedText.getText().toString())
                         .putString("tv_minuteKM", paceText.getText().toString())
                         .putBoolean("isInit", false)
                         .commit();
			        AppLog.debug("UserInforActivity", "saveLocationInfo() save data to db");
        	        // Delete then save, so storage holds exactly the current accepted list rather
        	        // than adding to it.
        	        LocationDao.deleteLocations(V2OutdoorRunDataActivity.this, -1L);
        	        LocationDao.saveLocations(V2OutdoorRunDataActivity.this, runningService.acceptedLocations, -1L);
        	        // Paths are replaced the same way as the locations.
        	        PathDao.clearPaths(V2OutdoorRunDataActivity.this);
        	        PathDao.saveServicePaths(V2OutdoorRunDataActivity.this, runningService.pathSegments);
                	long end0 = System.currentTimeMillis();
                	AppLog.info("Outdoor_Time", "saveLocationInfo() use time:" + (end0 - begin0) + "ms");
            	} catch (Exception e) {
            		
            	}
            }
        }).start();
    }

    /**
     * 读取保存的跑步信息，用于重新进入界面后的快速显示
     */
    private void loadRunState() {
        // The views are set here, so this runs on the UI thread (at once when called on it).
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Restores totals and view texts from prefs and the point and path lists from the
                // DAOs into the service; startChronometer later bases itself on the restored
                // totalSeconds.
                long begin0 = System.currentTimeMillis();

                try {
                    if (prefs == null) {
                    	prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    }
                    // Saved as a float, so the restored distance carries float precision.
                    runningService.totalDistance = prefs.getFloat("totalDis", 0);

                    // Restored before initView calls startChronometer, which sets the base from
                    // this value.
                    runningService.totalSeconds = prefs.getLong("totalSecond", 0);
                    savedElapsedSeconds = prefs.getLong("totalSecond", 0);
					AppLog.debug("UserInforActivity", "----------->timePassFromDB=" + savedElapsedSeconds);

                    runningService.totalCalories = prefs.getFloat("kCalorie", 0);
                    timerText.setText(prefs.getString("tv_timer", "00:00:00"));
                    mapTimerText.setText(prefs.getString("tv_timer", "00:00:00"));
                    routeDistanceText.setText(prefs.getString("tv_route", "0"));
                    // Appends the same units that goToShareActivity strips before parsing.
                    mapDistanceText.setText(new StringBuilder()
                            .append(prefs.getString("tv_route", "0"))
                            .append("km").toString());
                    calorieText.setText(prefs.getString("tv_Calorie", "0"));
                    mapCalorieText.setText(new StringBuilder()
                            .append(prefs.getString("tv_Calorie", "0"))
                            .append("Cal").toString());
                    speedText.setText(prefs.getString("tv_kmHour", "0"));
                    mapSpeedText.setText(new StringBuilder()
                            .append(prefs.getString("tv_kmHour", "0"))
                            .append("km/h").toString());
                    paceText.setText(prefs.getString("tv_minuteKM", "0"));
                    mapAvgSpeedText.setText(new StringBuilder()
                            .append(prefs.getString("tv_minuteKM", "0"))
                            .append("min/km").toString());
                } catch (Exception e){
                	
                }
    	        AppLog.debug("UserInforActivity", "getLocationInfo() get data from db");
        	    // Replaces the service's list with the stored one, so initView draws the restored
        	    // route.
        	    runningService.acceptedLocations = LocationDao.getLocations(V2OutdoorRunDataActivity.this, -1L);
        	    runningService.pathSegments = PathDao.getServicePaths(V2OutdoorRunDataActivity.this);
                long end0 = System.currentTimeMillis();
                AppLog.info("Outdoor_Time", "getLocationInfo() use time:" + (end0 - begin0) + "ms");
            }
        });

    }
    
    /**
     * 定义变量：service实例
     */
    private V2OutDoorRunningService runningService;
    /**
     * 定义变量：binder实例
     */
    private IBinder serviceBinder;

    
    /**
     * Forwards state to the map after the activity saves its own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	AppLog.info(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Map state is restored only when the map exists and a bundle was given.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mapView != null && mapView.getOverlays() != null && savedInstanceState != null)
            mapView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Polling task that reads a stored location and asks uiHandler to draw it.
     */
    private Runnable gpsCheckTask;
    private Handler gpsHandler;
    
    /**
     * The no-argument Handler binds to the thread building the activity, the main thread, so
     * gpsCheckTask runs there.
     */
    public V2OutdoorRunDataActivity() {
        gpsHandler = new Handler();
		gpsCheckTask = new Runnable() {
			@Override
			public void run() {
				long begin0 = System.currentTimeMillis();
				// The loop runs only while the static isRunning is true. The stop paths clear it,
				// and onDestroy removes the callback.
				if(isRunning == true) {
					AppLog.info("addLoc", "GPS check point");
					// The read and conversion run on a new thread, and only when the network is
					// available.
					if(NetworkUtils.isNetworkAvailable(V2OutdoorRunDataActivity.this)) {
						new Thread() {
							@Override
							public void run() {
								try {
									// A null stored location ends this try without posting
									// DRAW_LINE.
									runningService.startLocation = GpsLocationDao.getLocation(V2OutdoorRunDataActivity.this);
									if(runningService.startLocation == null) {
										AppLog.info("addLoc", "get from db:mService.location==null");
										return;
									}
									// lastLocation is written on this background thread and read
									// by the DRAW_LINE handler on the main thread.
									runningService.lastLocation = BaiduLocationConverter.convertLocation(runningService.startLocation);
								} catch (Throwable e) {
									AppLog.info("addLoc", "GPS check point exception:" + e.getMessage());
									e.printStackTrace();
								}
								// An exception above leaves any earlier lastLocation, which is
								// then posted again.
								if(runningService.lastLocation == null) {
									AppLog.info("addLoc", "mService.fixLocation==null");
								} else {
									// DRAW_LINE draws only if the converted location passes the
									// service's addLocation check.
									uiHandler.sendEmptyMessage(DRAW_LINE);
								}
							}
						}.start();
					}
					// Polls every 2 s until the first point is accepted, then every 3 s. The
					// interval is chosen before the background read finishes.
					if(runningService.acceptedLocations.size() == 0) {
						gpsHandler.postDelayed(this, 2000);
					} else {
						gpsHandler.postDelayed(this, 3000);
					}
				}
            	long end0 = System.currentTimeMillis();
            	AppLog.info("Outdoor_Time", "gpsCheckThread use time:" + (end0 - begin0) + "ms");
			}
		};
	}
}
