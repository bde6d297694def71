/*
 * Shows an indoor run: it counts steps from the accelerometer, turns them into distance, and times
 * the run with a Chronometer. The Chronometer's tick listener keeps the static totalSeconds
 * current, formats the timer and dims the screen after a stretch of idle ticks. The handler's
 * refresh message drives refreshRunStats, which computes speed, pace and calories from
 * totalDistance and totalSeconds and plays voice prompts. A second, self-reposting message moves
 * the target progress ring. State is saved to SharedPreferences on stop and every two minutes, and
 * restored on the next start unless onDestroy has reset the isInit flag. The stop button packs the
 * results into an intent for V2SaveAndShareActivity.
 */
package com.mellerex.runner.activity.run;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.service.UpdateDataService;
import com.mellerex.runner.view.CircleView;
import com.mellerex.runner.view.MessageDialog;
import com.mellerex.runner.view.SlidableButton;

import java.math.BigDecimal;

import unnamed.AppLog;
import android.annotation.SuppressLint;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.RunSoundPlayer;
import unnamed.SessionStore;

public class IndoorRunDataActivity extends AbstractBaseActivity implements SensorEventListener, View.OnClickListener {
    /**
     * Smallest angle, in degrees, between two accelerometer samples taken at least 200 ms apart
     * that counts as one step in onSensorChanged.
     */
    private static final float ANGLE_THRESHOLD = 20.0F;

    private static final String TAG = IndoorRunDataActivity.class.getSimpleName();

    /**
     * Per-step length in units of 1/100000 km (50 cm). onSensorChanged computes stepCount * 50 /
     * 100000.0, so 2000 steps add 1.0 km.
     */
    private static final int STEP_LENGTH_UNITS = 50;

    private LinearLayout timerLayout;
    
    private TextView titleView;
    
    private TextView timerView;
    
    private TextView routeView; // 路线

    private TextView calorieView; // 热量

    private TextView speedView; // 速度

    private TextView paceView; // 配速

    private LinearLayout bottomLayout; // 底部滑动控制栏
    
    private RelativeLayout lockLayout; // 锁屏图层

    private SlidableButton slideButton; // 滑块
    
    private LinearLayout slideBarLayout; // 滑动块的父布局

    private Button pauseButton;

    private Button stopButton;

    private Button resumeButton;

    private  boolean isInit;

    /**
     * Elapsed seconds read back by restoreRunState; it is only logged.
     */
    private long savedSeconds;

    /**
     * Distance restored from preferences. onSensorChanged adds newly counted steps on top of it,
     * so a restored run keeps its old distance.
     */
    private double savedDistance; // db中取出来的距离

    /**
     * True while the dimmed lock overlay is shown. The chronometer tick sets it and the
     * slide-to-unlock gesture in onTouchEvent clears it.
     */
    private boolean screenLocked; // 屏幕是否被锁定（熄灭）

    /**
     * Set true in onCreate and false in finishRun; other classes can read it.
     */
    public static boolean isRunning = false;

    private static final int MSG_REFRESH_DATA = 0;

    private int displayWidth, displayHeight;

    private int circleDiameter;

    private int topOffset;
    
    private static final int MSG_UPDATE_PROGRESS = 1122;
    
    private CircleView progressCircle;
    
    /**
     * Delay between reposts of MSG_UPDATE_PROGRESS, so the progress ring updates about once a
     * second.
     */
    private final long updateIntervalMs = 1000;
    
    /**
     * Number of chronometer ticks, about one per second, without a lock before the tick listener
     * dims the screen.
     */
    private final long lockDelaySeconds = 10;
    
    private int progressRadius = 100;
    
    private int slideWidth;
    
    /**
     * Target duration in seconds for run type "2". It is replaced by the "preSetTotalTime" extra,
     * which defaults to 0 when absent.
     */
    private int presetSeconds = 60;
    
    /**
     * Run mode from the "RUN_TYPE" extra: "1" shows the random-run title with no ring, "2" has a
     * time target and "3" has a distance target.
     */
    private String runType;
    
    private double presetDistance;

    private double metValue;

    /**
     * hours, minutes and seconds are static and written on every chronometer tick; finishRun reads
     * them to build the duration strings.
     */
    private static long hours;

    private static long minutes;

    private static long seconds;

    private double weight = 60.0;

    private double calories;

    private SensorManager sensorManager;

    // 加速度传感器   
    private Sensor stepSensor;

    private long lastSensorTime;

    /**
     * Previous accelerometer vector. It is null until the first sample and is overwritten after
     * every throttled sample, whether or not a step was counted.
     */
    private float lastAcceleration[];

    private int stepCount;

    /**
     * Running distance in km, which refreshRunStats divides by hours to show km/h. It is static,
     * so it holds its value across instances until a restore or a new step rewrites it.
     */
    public static double totalDistance;

    /**
     * Each announce flag lets its voice prompt play at most once per activity instance.
     */
    private boolean halfTimeAnnounced;

    private boolean fiveMinuteAnnounced;

    private boolean doneTimeAnnounced;

    private boolean halfDistanceAnnounced;

    private boolean doneDistanceAnnounced;

    private Intent serviceIntent ;

    private Dialog lockDialog;

    /**
     * pauseStartTime and resumeTime use the elapsedRealtime clock; their difference is added to
     * pausedDuration.
     */
    private long pauseStartTime;

    private long resumeTime;

    private long pausedDuration;

    /**
     * pauseClock and resumeClock use wall-clock millis; resumeRun compares them to ignore a resume
     * within one second of a pause.
     */
    private long pauseClock;

    private long resumeClock; 

    private SharedPreferences prefs = null;

    private final String PREFS_NAME = "run_data_pref";

    private int displayWidth1, displayHeight1;

    private int downX, downY;

    /**
     * Consecutive ticks without a lock; reset whenever the screen is locked or on pause or resume.
     */
    private int idleTicks;

    /**
     * Gate for the tick listener, the refresh message and step counting; pauseRun and resumeRun
     * flip it.
     */
    private boolean isTiming;

    private boolean autoLockDisabled;  // 自动锁屏状态

    private boolean fromTrack = false;  // 判断当前是不是从轨迹跳转过来的

    private Chronometer chronometer = null;

    /**
     * Rebuilt on each refresh that has distance and time. finishRun parses paceText back into a
     * number, so it must stay a plain decimal.
     */
    StringBuilder paceText = new StringBuilder();

    StringBuilder speedText = new StringBuilder();

    /**
     * Elapsed run seconds, derived from the chronometer base. startTimer rebuilds the base from
     * this value, so a restored or paused count carries on from here.
     */
    public static long totalSeconds = 0;

    private static final int MSG_RESERVED = 2211;

    // 处理 handler 的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Refresh messages are dropped while finishing or paused, so the stats freeze at the
            // pause.
            if (msg.what == MSG_REFRESH_DATA) {
                if (!isFinishing() && isTiming) {
                    refreshRunStats();
                }
            } else if (msg.what == MSG_UPDATE_PROGRESS) {
                // Time target: the ring shows the remaining fraction. With presetSeconds 600 and
                // totalSeconds 150, the progress is 450 * 100 / 600 = 75. The message reposts
                // itself each second until the target is reached, then the ring is hidden.
                if ("2".equals(runType)) {
                    if (presetSeconds != 0 && presetSeconds > totalSeconds) {
                        progressCircle.setVisibility(View.VISIBLE);
                        progressCircle.setCurProgress((int) ((presetSeconds - totalSeconds) * 100 / presetSeconds ));
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, updateIntervalMs);
                    } else {
                        progressCircle.setVisibility(View.GONE);
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                    }
                } else if ("3".equals(runType)) {
                    // Distance target works the same way: presetDistance 5 km and totalDistance
                    // 1.25 km give (3.75 * 100 / 5) = 75.
                    if (0.0 != presetDistance && presetDistance > totalDistance) {
                        progressCircle.setVisibility(View.VISIBLE);
                        progressCircle.setCurProgress((int) ((presetDistance - totalDistance) * 100 / presetDistance ));
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, updateIntervalMs);
                    } else {
                        progressCircle.setVisibility(View.GONE);
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                    }
                }
                AppLog.info(TAG, "UPDATE_PROGRESS");

            }
            
        }
    };

    private void refreshRunStats() {
        // Prompts play only when the PreferenceStore voice setting is on; a null store counts as
        // off.
        boolean isVoice = false;
            if ( PreferenceStore.getInstance(IndoorRunDataActivity.this) != null ) {
                isVoice = PreferenceStore.getInstance(IndoorRunDataActivity.this).isOn();
            }
            // 音频广播
            if (isVoice && "2".equals(runType)) {
                // Matches within ±2 seconds because a refresh may not land on the exact second.
                // presetSeconds / 2 is integer division, so 601 gives 300. The else-if chain plays
                // at most one time prompt per refresh.
                if(!halfTimeAnnounced && presetSeconds != 0 && Math.abs(totalSeconds - presetSeconds / 2) < 3) {
                    RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.half_time);
                    halfTimeAnnounced = true;
                } else if (!fiveMinuteAnnounced && Math.abs(presetSeconds - totalSeconds - 300) < 3) {
                    RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.remain_five_minute);
                    fiveMinuteAnnounced = true;
                } else if (!doneTimeAnnounced && presetSeconds != 0 && Math.abs(presetSeconds - totalSeconds) < 3) {
                    RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.done_time);
                    doneTimeAnnounced = true;
                }
            }
            if (isVoice && "3".equals(runType)) {
                // Distance prompts use a strict "greater than", and the halfway check comes first,
                // so on a given refresh the finish prompt can only play once halfway has already
                // been announced.
                if (!halfDistanceAnnounced && presetDistance > 0
                            && totalDistance > presetDistance / 2) {
                    RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.half_distance);
                    halfDistanceAnnounced = true;
                } else if (!doneDistanceAnnounced && presetDistance > 0
                            && totalDistance > presetDistance) {
                    RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.done_distance);
                    doneDistanceAnnounced = true;
                }
            }
            // Labels stay unchanged until at least one step has added distance.
            if (totalDistance > 0) {
                if (isVoice && ("3".equals(runType) || "1".equals(runType))) {
                    RunSoundPlayer.playKilometerSplit(IndoorRunDataActivity.this, totalDistance, totalSeconds);
                }

                paceText = new StringBuilder();
                speedText = new StringBuilder();
                // For 2.5 km in 900 s: speed is 2.5 / 0.25 = 10.0 km/h and pace is 15 / 2.5 = 6.0
                // min/km. metValue is 24 / (15 / (2500 / 400)) = 10, and calories are 60 * 0.25 *
                // 10 = 150 at the default weight.
                if (routeView != null && totalSeconds > 0) {
                    routeView.setText("" + roundToTwoDecimals(totalDistance));
                    // 速度
                    speedText.append(roundToTwoDecimals(totalDistance / (totalSeconds / 3600.0)));
                    speedView.setText(speedText);
                    // 配速
                    paceText.append(AppUtils.formatDecimal(roundToTwoDecimals( (totalSeconds / 60.0) / (totalDistance) )));
                    paceView.setText(paceText);
                    // 卡路里
                    metValue = 24 / ((totalSeconds/ 60.0)/( (totalDistance * 1000 )/400.0 ));
                    calories = weight * (totalSeconds/3600.0) * metValue;
                    calorieView.setText(("" + (long)calories));
                    AppLog.debug(TAG, "【Indoor】 ( totalDis : " + totalDistance + " , totalSecond : " + totalSeconds +" )" + "  kmHour : " + speedText + " , minuteKM : " + paceText + " ,  kCalorie : " + calories +"  ,  weight : " + weight );
                }
                // 每两分钟存储一次运动状态.
                long secondLeft = totalSeconds % 120;
                // Saves during seconds 1 to 9 of every 120-second window, so a refresh anywhere in
                // that window is caught. For example, totalSeconds 245 gives 5 and a save.
                if (secondLeft > 0 && secondLeft < 10) {
                    saveRunState();
                }
            }
    }

    /**
     * Rounds half-up to two places through BigDecimal. NaN or an infinite value makes the
     * BigDecimal constructor throw, and the method then returns 0.
     */
    public final static double roundToTwoDecimals( double d ) {
        double value = 0;

        try {
            value = new BigDecimal( d ).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();  
        }
        return value;
    }

    /** 
     * Called when the activity is first created. 
     */  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        // 去除ActionBar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取从轨迹过来的标识.
        Intent it = getIntent();
        // Forwarded to the share screen by finishRun.
        this.fromTrack = it.getBooleanExtra("from_track", false);
        // requestWindowFeature above must run before setContentView, or the title bar cannot be
        // removed.
        setContentView(R.layout.v2_indoor_run_data_activity);
        
        // 获取屏幕高宽
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）

        // 获取手机的加速度传感器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered here and unregistered only in onDestroy; steps count only while timing and
        // the screen is on.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_GAME);

        // The sensor listener and screen receiver are set up around this call; the views are bound
        // in initViews.
        super.onCreate(savedInstanceState);

        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);  
        // Acquired in onResume only when not already held, and released in onStop.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");

        // The receiver must be unregistered in onDestroy, which unregisterScreenReceiver does.
        registerScreenReceiver();

        isRunning = true;

    }

    // 计算与按下点之间的距离
    public float distanceFromAnchor(int upX, int upY) {  
        // Straight-line distance from the stored downX/downY point, so an offset of (3, 4) gives
        // 5.
        return (float) Math.sqrt(Math.abs(upX - downX) * Math.abs(upX - downX) + Math.abs(upY  
                - downY) * Math.abs(upY - downY));  
    }  

    private int screenWidth, screenHeight;

    @Override
    public void initViews() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        // 20% of display height, so 1920 px gives 384; circleDiameter is 15% (288), giving
        // progressRadius 144.
        topOffset = displayHeight * 20 / 100;

        circleDiameter = displayHeight * 15 / 100;
        progressRadius = circleDiameter / 2;

        // 绑定控件
        timerLayout = (LinearLayout)findViewById(R.id.ll_timer);
        timerLayout.setOnClickListener(this);
        
        progressCircle = (CircleView)findViewById(R.id.roundBar);

        titleView = (TextView)findViewById(R.id.tv_title);
        timerView = (TextView)findViewById(R.id.tv_timer);
        routeView = (TextView)findViewById(R.id.tv_route);
        calorieView = (TextView)findViewById(R.id.tv_Calorie);
        speedView = (TextView)findViewById(R.id.tv_kmHour);
        paceView = (TextView)findViewById(R.id.tv_minuteKM);

        bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
        pauseButton = (Button)findViewById(R.id.pause);
        stopButton = (Button)findViewById(R.id.stop);
        resumeButton = (Button)findViewById(R.id.resume);
        slideButton = (SlidableButton)findViewById(R.id.btn);
        lockLayout = (RelativeLayout)findViewById(R.id.rl_unlock);
        slideBarLayout = (LinearLayout)findViewById(R.id.ll_huadongjiesuo);

        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);

        RunSoundPlayer.resetAnnouncedKm();

        screenLocked = false;
        
        isTiming = false;
        // After these lines isTiming is true, so ticks, refreshes and step counting are active as
        // soon as the screen opens.
        if (! isTiming) {
            isTiming = ! isTiming;
        }

        // The handler is assigned before startService, so it is in place when the service starts.
        UpdateDataService.mainHandler = handler;
        serviceIntent = new Intent(this, UpdateDataService.class);
        serviceIntent.putExtra("startType", 2);
        startService(serviceIntent);

        // 传递过来的跑步类型
        Intent it = getIntent();
        runType = it.getStringExtra("RUN_TYPE");
        if("1".equals(runType) ) {
            titleView.setText(R.string.menu_run_random);
            progressCircle.setVisibility(View.GONE);
        }else if("2".equals(runType)) {
            titleView.setText(R.string.title_run_time);
            // For both target types, adjustCircleSize sizes the ring and starts the
            // MSG_UPDATE_PROGRESS loop.
            presetSeconds = it.getIntExtra("preSetTotalTime", 0);
            adjustCircleSize();
        } else if("3".equals(runType)) {
            titleView.setText(R.string.menu_run_distance);
            presetDistance = it.getDoubleExtra("preSetTotalDistance", 0);
            adjustCircleSize();
        }
        TbUser currentUser = SessionStore.getTbUser(this);
        // Falls back to 60 when there is no session user or no stored weight.
        if (currentUser != null && currentUser.getWeight() != null) {
            weight = (double)currentUser.getWeight();
        } else {
            weight = 60.0;
        }
        
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // isInit stays true unless saveRunState ran after the last onDestroy, because onDestroy
        // writes it back to true. State is therefore restored only when the previous screen was
        // left without being destroyed.
        isInit = prefs.getBoolean("isInit", true);
        if (!isInit) {
            restoreRunState();
        }

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                if ( IndoorRunDataActivity.this.isTiming ) {
                    // Seconds since the base, so a restored totalSeconds continues counting. For
                    // example, 3725 gives hours 1, minutes 2 and seconds 5, shown as "01:02:05".
                    totalSeconds = (SystemClock.elapsedRealtime() - ch.getBase()) / 1000;
                    AppLog.debug(TAG,"totalSecond : " + totalSeconds);
                    // 时分秒表示
                    String hh, mm, ss;
                    hours = totalSeconds / 3600;
                    hh = hours < 10 ? "0" + hours : "" + hours;

                    minutes = totalSeconds % 3600 / 60;
                    mm = minutes < 10 ? "0" + minutes : "" + minutes;

                    seconds = totalSeconds % 3600 % 60;
                    ss = seconds < 10 ? "0" + seconds : "" + seconds;
                    if (timerView != null) {
                        timerView.setText(hh + ":" + mm + ":" + ss);
                    }

                    // 自动锁屏相关.
                    if ( !screenLocked && !autoLockDisabled) { // 非锁屏状态且自动锁屏没有禁用
                        idleTicks++;
                        if (idleTicks >= lockDelaySeconds) {
                            screenLocked = true;
                            idleTicks = 0;
                            if (bottomLayout != null && lockLayout != null) {
                                bottomLayout.setVisibility(View.GONE);
                                lockLayout.setVisibility(View.VISIBLE);
                            }
                            // 通过亮度控制实现锁屏
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.screenBrightness = 0.02f;
                            getWindow().setAttributes(lp);
                        }
                    } else {
                        idleTicks = 0;
                    }
                }                
            }
        });

        chronometer.setFormat("计时器：%s");
        // Started after restoreRunState, so the base already includes the restored seconds.
        startTimer();
    }

    // 在计时器开始的时候调用.
    private void startTimer() {
        if ( chronometer != null ) {
            // The base is placed totalSeconds in the past, so 90 saved seconds put it 90000 ms
            // back and the next tick reads 90. Time spent stopped is therefore never counted.
            chronometer.setBase(SystemClock.elapsedRealtime() - totalSeconds * 1000);
            chronometer.start();
            AppLog.debug(TAG, "--------> start chronometer");
        }
    }

    // 这里暂停计时.
    private void stopTimer() {
        if ( chronometer != null ){
            chronometer.stop();
            AppLog.debug(TAG, "--------> stop chronometer");
        }
    }

    /**
     * Empty, so the back key does nothing; the run ends only through the stop button.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        unregisterScreenReceiver(); // 必须要解除，否则Activity销毁，但接收器仍然接收Broadcast
        if (wl.isHeld()) {
            wl.release();
        }

        // 停止服务
        serviceIntent = new Intent(this, UpdateDataService.class);
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }

        // Cancels any alarm registered with an equal PendingIntent: same service intent, request
        // code 0.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, UpdateDataService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);

        // 用来标识，是否是第一次进入计时页面
        prefs.edit().putBoolean("isInit", true).commit();

        super.onDestroy();
        stepCount = 0;
        // The step listener stays registered for the whole life of the activity until here.
        this.sensorManager.unregisterListener(this); // 注销传感器监听
    }

    // 获取电源属性
    private PowerManager pm = null;
    private PowerManager.WakeLock wl = null;

    // 注册广播接收器，判断屏幕是否锁屏，然后给出提示。
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debug("UserInforActivity", "in onReceive() and action=" + action);
            // Screen off: plays a sound, vibrates for one second and shows the warning dialog.
            // Because lockDialog is kept, the dialog appears only once per instance. The
            // chronometer stops, but isTiming is unchanged, so onSensorChanged relies on
            // isScreenOn to skip steps.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.sport_pause);
                Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(1000);
                if (lockDialog == null) {
                    lockDialog = new MessageDialog(IndoorRunDataActivity.this, getResources().getString(R.string.v2_do_not_close_screen),
                            getResources().getString(R.string.v2_close_screen_tip));
                    lockDialog.show();
                }
                stopTimer();
                pauseStartTime = SystemClock.elapsedRealtime();  
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                RunSoundPlayer.playSound(IndoorRunDataActivity.this, R.raw.sport_resume);
                Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(1000);
                startTimer();
                resumeTime = SystemClock.elapsedRealtime();  
                pausedDuration += resumeTime - pauseStartTime;
            }
        }
    };

    @Override
    protected void onResume() {
        // 只在未持有时获取，避免多次获取后只释放一次
        if (!wl.isHeld()) {
            // The wake lock is released in onStop, so it is held only while the screen is visible.
            wl.acquire();
        }

        // Re-hands the handler and restarts the service each time the screen returns to the
        // foreground.
        UpdateDataService.mainHandler = handler;
        serviceIntent = new Intent(this, UpdateDataService.class);
        startService(serviceIntent);

        super.onResume();
    }

    private void pauseRun() {
        this.idleTicks = 0;
        // The chronometer stops before isTiming turns false, so the last tick still updates the
        // display.
        this.stopTimer();
        this.pauseClock = System.currentTimeMillis();
        // 反转标志 ( true -> false)
        isTiming = ! this.isTiming;
        this.pauseStartTime = SystemClock.elapsedRealtime();  
        pauseButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);
    }

    private void resumeRun() {
        this.idleTicks = 0;
        this.startTimer();
        this.resumeClock = System.currentTimeMillis();
        // 通过resume时间和距离上次暂停时间差值来判断是否需要恢复计时.
        if (Math.abs(this.pauseClock - this.resumeClock)>=1000) {
            // 反转标志 ( false -> true)
            isTiming = ! this.isTiming;
            resumeTime = SystemClock.elapsedRealtime();  
            pausedDuration += resumeTime - pauseStartTime;
            pauseButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);
        }
    }


    private void finishRun(){

        // 移除handler中的消息
        handler.removeMessages(MSG_REFRESH_DATA);
        // Removes queued messages so no refresh or ring update runs after the screen closes.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        isRunning = false;
        serviceIntent = new Intent(IndoorRunDataActivity.this, UpdateDataService.class);
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit_center);
        // 结束运动，跳转到分享页面.
        Intent intent = new Intent(this, V2SaveAndShareActivity.class);

        double dAveSpeed = 0.0;
        // 类型一 : 平均配速
        try {
            // If paceText is empty or not a number, the average pace falls back to 0.0. A pace of
            // "6.0" becomes "6.0min/km".
            dAveSpeed = Double.parseDouble(paceText.toString());
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder strAveSpeed = new StringBuilder();
        strAveSpeed.append(dAveSpeed).append("min/km");
        intent.putExtra("strAveSpeed", strAveSpeed.toString());

        // 类型二 : 跑步时间
        StringBuilder strTime = new StringBuilder();
        StringBuilder strTimeCh = new StringBuilder();
        // Zero parts are left out, so 1 h 0 min 5 s gives "1h5''" and "1小时5秒". An all-zero time
        // gives "0''" and "0分钟".
        if ( hours > 0 || minutes > 0 || seconds > 0 ) {
            if ( hours > 0 ) {
                strTime.append(hours).append("h");
                strTimeCh.append(hours).append("小时");
            } 
            if ( minutes > 0 ) {
                strTime.append(minutes).append("'");
                strTimeCh.append(minutes).append("分钟");
            }
            if ( seconds > 0 ) {
                strTime.append(seconds).append("''");
                strTimeCh.append(seconds).append("秒");
            }
        }else {
            strTime.append("0''");
            strTimeCh.append("0分钟");
        }
        intent.putExtra("RUN_TYPE", runType);
        intent.putExtra("preSetTotalTime", presetSeconds);
        intent.putExtra("preSetTotalDistance", presetDistance);
        intent.putExtra("isFromIndoor", true); // 是室内 为 true,室外跑为 false
        intent.putExtra("isShowMap", false);  // 有无轨迹图展示
        intent.putExtra("isTickMap", false);
        intent.putExtra("isSaveRunLog", true);
        intent.putExtra("strTime", strTime.toString());
        intent.putExtra("hour", hours);
        intent.putExtra("minute", minutes);
        intent.putExtra("second", seconds);
        // 类型三 : 跑步速度
        intent.putExtra("strSpeed", speedView.getText().toString() + "km/h");

        // 类型四 : 所耗卡路里
        intent.putExtra("strCalorie", ((long)calories) + "Cal");

        // 类型五 : 运动距离
        intent.putExtra("strDistance", roundToTwoDecimals(totalDistance)  + "km");

        String temp = strTimeCh.toString();
        double dis = roundToTwoDecimals(totalDistance);
        // The speed label is parsed back into a float to fill the share text.
        float speed = Float.valueOf(speedView.getText().toString());
        long cal = (long)calories;

        String content = getResources().getString(R.string.release_content);
        // The release_content template is filled with distance, Chinese duration, speed and
        // calories, in that order.
        content = String.format(content, dis, temp, speed, cal);
        intent.putExtra("edittext", content);
        if (this.fromTrack) {
            intent.putExtra("from_track", this.fromTrack);
        }
        // Request code 1 is what onActivityResult checks to close this screen after a successful
        // share.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoom_enter_center, android.R.anim.fade_out);
    }
    
    @Override
    public void onClick(View v) {
        
        // The three checks are independent; a view matches at most one of them.
        if(v == pauseButton) {
            pauseRun();
        }
        if(v == resumeButton) {
            resumeRun();
        }
        if(v == stopButton) {
            finishRun();
        }
    }
    

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saves before leaving the foreground, which also sets isInit false so a later onCreate
        // restores this run.
        saveRunState();
        if (wl.isHeld()) {
            wl.release();
        }
        super.onStop();
    }

    // 保存当前跑步数据状态 .
    private void saveRunState() {

        // The prefs edit below writes isInit false as well, so the next initViews calls
        // restoreRunState. commit writes synchronously.
        isInit = false;

        // 这里保存
        prefs.edit().
            putFloat("totalDis", (float)totalDistance).
            putLong("totalSecond", totalSeconds).
            putFloat("kCalorie", (float)calories).
            putString("tv_timer", timerView.getText().toString()).
            putString("tv_route", routeView.getText().toString()).
            putString("tv_Calorie", calorieView.getText().toString()).
            putString("tv_kmHour", speedView.getText().toString()).
            putString("tv_minuteKM", paceView.getText().toString()).
            putBoolean("isInit", false).
            commit();

    }

    // 从SharedPreferences中恢复运动里程等状态.
    private void restoreRunState() {
        // 恢复状态
        totalDistance = (double)prefs.getFloat("totalDis", 0);
        // savedDistance is the base for new step distance. stepCount starts at 0, so the distance
        // resumes from the saved value.
        savedDistance = (double)prefs.getFloat("totalDis", 0);
        totalSeconds = prefs.getLong("totalSecond", 0);
        savedSeconds = prefs.getLong("totalSecond", 0);
        AppLog.debug("UserInforActivity","----------->timePassFromDB=" + savedSeconds);
        calories = (double)prefs.getFloat("kCalorie", 0);
        timerView.setText(prefs.getString("tv_timer", "00:00:00"));
        routeView.setText(prefs.getString("tv_route", "0"));
        calorieView.setText(prefs.getString("tv_Calorie", "0"));
        speedView.setText(prefs.getString("tv_kmHour", "0"));
        paceView.setText(prefs.getString("tv_minuteKM", "0"));
    }

    @Override  
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 监听加速度传感器   
        long curTime = System.currentTimeMillis();  
        // Samples are throttled to one every 200 ms, which caps counting at five steps a second.
        if (curTime - lastSensorTime > 200L) {     
            if (lastAcceleration == null) {     
                lastAcceleration = new float[3];     
                for (int i = 0; i < 3; i++)     
                    lastAcceleration[i] = event.values[i];     
            } else {     
                int angle = angleBetween(event.values, lastAcceleration);     
                // A step needs the angle to reach the threshold, the run to be timing, and the
                // screen to be on.
                if (angle >= ANGLE_THRESHOLD && isTiming && pm.isScreenOn()) {     
                    // 达到加速标准     
                    this.stepCount++;
                    int length = this.stepCount * STEP_LENGTH_UNITS;
                    // For example, 3 new steps on 2.0 saved km give 3 * 50 / 100000 + 2.0 = 2.0015
                    // km.
                    totalDistance = (double)((length/100000.0) + savedDistance); // 使用STEP_LENGTH_UNITS为步长距离，乘以步数，与保存的distance累加，得到本次的distance
                }     
                for (int i = 0; i < 3; i++)     
                    lastAcceleration[i] = event.values[i];     
            }     
            lastSensorTime = curTime;  
        }    
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 比较加速度传感器前后点的差值，是否满足步行的条件。
    public int angleBetween(float[] newPoints, float[] oldPoints) {
        float vectorProduct = 0;     
        float newMagnitude = 0;     
        float oldMagnitude = 0;
        for (int i = 0; i < 3; i++) {     
            vectorProduct += newPoints[i] * oldPoints[i];     
            newMagnitude += newPoints[i] * newPoints[i];                   
            oldMagnitude += oldPoints[i] * oldPoints[i];     
        }
        newMagnitude = (float) Math.sqrt(newMagnitude);     
        oldMagnitude = (float) Math.sqrt(oldMagnitude);

        // The cosine of the angle is the dot product over the product of magnitudes. (1,0,0)
        // against (1,1,0) gives 1/√2, or 45°, which counts as a step. The result is truncated, so
        // 19.9° becomes 19 and does not count.
        float cosineAngle = vectorProduct / (newMagnitude * oldMagnitude);     
        float angleDegrees = (float) Math.toDegrees(Math.acos(cosineAngle));
        return (int) angleDegrees;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the MainContent result code to this screen's caller before closing.
        if (requestCode == MainContent.defaultMode && resultCode == MainContent.REQUEST_CODE) {
            setResult(MainContent.REQUEST_CODE);
            this.finish();
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit_center);
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 分享成功则关闭该页面
            setResult(Activity.RESULT_OK);
            this.finish();
            overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit_center);
        }
    }

    /**
     * 注册广播接收器：锁屏，解锁
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON); 
        // Screen on/off broadcasts reach only receivers registered at runtime, so this cannot be
        // declared in the manifest.
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    private void adjustCircleSize() {
        // The 200 ms delay lets layout finish, so timerLayout has real bounds. A 300×200 timer
        // gives a 340×240 ring. The progress loop then begins one interval later.
        new Handler().postDelayed(new Runnable(){  
            @Override  
            public void run() {  
                RelativeLayout.LayoutParams lpCV = (RelativeLayout.LayoutParams)progressCircle.getLayoutParams();
                lpCV.width = (timerLayout.getRight() - timerLayout.getLeft()) + 40;
                lpCV.height = (timerLayout.getBottom() - timerLayout.getTop()) + 40;
                progressCircle.setLayoutParams(lpCV);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, updateIntervalMs);
            }  
        }, 200);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 滑动按钮
        if (this.slideButton != null) {
            // Releasing a dragged slider animates it back to the left edge over 500 ms and resets
            // its margin when the animation ends.
            if (event.getAction() == MotionEvent.ACTION_UP && slideButton.isDragging()) {
                slideButton.setDragging(false);
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) slideButton.getLayoutParams()); 
                TranslateAnimation trans1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, (0 - lp.leftMargin), Animation.RELATIVE_TO_SELF, (float) 0, Animation.ABSOLUTE, (float) 0);
                trans1.setStartOffset(0);
                trans1.setDuration(500);
                trans1.setFillBefore(true);
                trans1.setInterpolator(new AccelerateInterpolator());
                trans1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slideButton.setAnimating(false);
                        slideButton.setDragging(false);
                        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) slideButton.getLayoutParams());
                        lp.leftMargin = 0;
                        slideButton.setLayoutParams(lp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        slideButton.setAnimating(true);
                    }
                });
                slideButton.startAnimation(trans1);
                // The release unlocks when its x position plus half the slider width reaches the
                // bar's right edge. Unlocking restores the bottom bar and sets brightness -1,
                // which returns control to the system setting.
                if (event.getRawX() + (slideButton.getWidth() / 2) >= slideBarLayout.getRight()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.GONE);
                    slideButton.setAnimating(false);
                    slideButton.setDragging(false);
                    // 对回运动页面恢复亮度处理.
                    screenLocked = false;
                    WindowManager.LayoutParams layoutP = getWindow().getAttributes();
                    layoutP.screenBrightness = -1f ;
                    getWindow().setAttributes(layoutP);
                }
            } else if (slideButton.isDragging()) {
                // 移动按钮
                if (slideWidth == 0) {
                    slideWidth = slideButton.getWidth();
                }
                int x = (int)event.getRawX();
                // With slideWidth 100 and bar right at 1000, a touch at x ≥ 950 snaps the slider
                // to 850–950. Otherwise its x is rawX − 100, clamped to 0–900.
                if ( x >= slideBarLayout.getRight() - slideWidth * 1 / 2 ) {

                        slideButton.layout(
                        slideBarLayout.getRight() -  slideWidth * 3 / 2,
                        slideButton.getTop(),
                        slideBarLayout.getRight() - slideWidth * 1 / 2, 
                        slideButton.getBottom()
                        );
                    slideButton.setX(slideBarLayout.getRight() -  slideWidth * 3 / 2);

                } else {
                    x = Math.min(slideBarLayout.getRight() -  slideWidth, Math.max(0, (int)event.getRawX() - slideWidth));
                    slideButton.setX(x);
                }
            }
        }
        // Always returns false, so the touch is not reported as consumed.
        return false;
    }
}
