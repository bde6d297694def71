/*
 * Shows the summary screen after a walk or run. It reads the workout figures from the launching
 * intent, formats them and compares them with the stored personal bests to count new records. It
 * also lets the user pick a mood, a road type and a note, toggle the in-app share, and choose at
 * most one external share target. When the intent asks for a save, onCreate calls
 * startSubmitWithTimeout, which opens a progress dialog, arms a 30-second timer and calls
 * submitRunLog; that method caches the entry locally and sends it on a RunLogTask whose reply
 * arrives in networkHandler under code 1111. The reply handler, the timer runnable and the share
 * callbacks share the timedOut, progressDialog, releaseId and shareTo* fields, so a reply that
 * arrives after the timeout is treated as a failure. WeChat and Weibo results come back through
 * onResp, onNewIntent and onActivityResult, and leaving the screen goes through goToMainContent or
 * finishWithResult.
 */
package com.mellerex.runner.activity.run;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunLogDetail;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.web.message.RunLogMedalReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedelResp;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.btsp.mobile.web.message.RunReleaseImageReq;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2RunnerLogMapActivity;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;
import com.mellerex.runner.fragment.RunnerRingFragment;
import com.mellerex.runner.view.GuideDialog;
import com.mellerex.runner.view.SelfLinearLayout;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

import im.yixin.sdk.api.c;
import im.yixin.sdk.api.f;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.NetworkUtils;
import unnamed.PreferenceStore;
import unnamed.RunLogTask;
import unnamed.RunSoundPlayer;
import unnamed.SessionStore;
import unnamed.ShareRunlogDao;
import unnamed.WeiboTokenStore;

import us.melretix.bearing.BearingAgent;

/**
 * Implements View.OnClickListener so one onClick dispatches every tap by view id, and
 * IWXAPIEventHandler so wxApi.handleIntent can deliver WeChat requests and responses to onReq and
 * onResp.
 */
public class V2SaveAndShareActivity extends AbstractBaseActivity implements View.OnClickListener, IWXAPIEventHandler
{

    /**
     * Message code networkHandler uses for the reply to the release sent by submitRunRelease, kept
     * apart from 1111, which is used for the run log save.
     */
    public static final int REQUEST_SHARE_RUN_LOG = 1112;

    /**
     * Edge in pixels of the square thumbnail made for an image share.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * The what value sent by the resize listener in onCreate and matched by KeyboardSizeHandler.
     */
    private static final int MSG_SUCCESS = 1;
    /**
     * 日至提交中的状态
     */
    private boolean submitting = false;

    private static final int MODE_FIRST = 1;

    private static final int MODE_SECOND = 2;


    /**************************************************************************/

    private String shareType;

    /**
     * Note text from the "edittext" extra, placed in contentEdit with the cursor after it.
     */
    private String initialText;

    /**
     * Directory created on demand by shareImageToWeChat.
     */
    private final File imageDir = new File(AppConstants.PIC_DIR);

    private final String mapFileName = "map_file.jpg";

    /**
     * Starts as the "imageUrl" extra and is replaced by the server's map URL once a save reply
     * arrives. It is appended to the Weibo text for outdoor runs and used as the page link in
     * WeChat web page shares.
     */
    private String mapUrl;

    public static final int REQUEST_OTHER = 2222;

    private Button leftButton;

    private Button shareButton;

    private TextView titleView;

    private EditText contentEdit;

    private ImageView jianbuquanView;

    private ImageView pengyouquanView;

    private ImageView weixinView;

    private ImageView sinaView;

    private ImageView yxPengyouquanView;

    private ImageView yixinView;

    /**
     * The in-app share is on by default and toggles on its own. onClick keeps the five fields
     * below mutually exclusive, so at most one external target is set at a time.
     */
    private boolean shareToJianbuquan = true;

    private boolean shareToPengyouquan;

    private boolean shareToWeixin;

    private boolean shareToSina;

    private boolean shareToYxPengyouquan;

    private boolean shareToYixin;

    private LinearLayout circleBottomLayout;

    private TextView goalView;

    private TextView bigLengthOrTimeView;

    private TextView unitKmView;

    private TextView minKmView;

    private TextView calorieView;

    private TextView lengthOrTimeView;

    private TextView speedView;

    private ImageView lengthOrTimeIcon;

    private LinearLayout flagLayout;

    private LinearLayout firstLayout;

    private LinearLayout roadTypeLayout;

    private LinearLayout moodLayout;

    private LinearLayout addTextLayout;

    private LinearLayout roadTypeContainer;

    private TextView flagCountView;

    private SelfLinearLayout resizableLayout;

    private Button addTextButton;

    private ImageView chosenMoodIcon;

    private ImageView chosenRoadTypeIcon;

    private ImageView dianIcon;

    private ImageView gongluIcon;

    private ImageView linjianxiaodaoIcon;

    private ImageView fuzalukuangIcon;

    private ImageView happyIcon;

    private ImageView sosoIcon;

    private ImageView unhappyIcon;

    private ImageView badIcon;

    private TextView dateTimeView;

    /**
     * Static list of per-kilometre details, read in place. The smallest useTime among them gives
     * the fastest kilometre, and submitRunLog sends the list with the save request when it is not
     * empty.
     */
    public static List<TbRunLogDetail> runDetails = new ArrayList<TbRunLogDetail>();

    private String runType;

    private String timeText;

    private String speedText;

    private String calorieText;

    private String avgSpeedText;

    private String distanceText;

    private long hours;

    private long minutes;

    private long seconds;

    /**
     * hours*3600 + minutes*60 + seconds; for example, 0:25:30 gives 1530. It is sent as the log's
     * use time after a cast to int.
     */
    private long totalSeconds;

    private Double calory;

    private Double speed;

    private Double avgSpeed;

    private Double runDistance;

    /**
     * Fastest kilometre in minutes; for example, 330 seconds gives 5.5. It stays null when there
     * are no details and becomes -1 when the formatted value can't be parsed.
     */
    private Double fastestPerKm;

    /**
     * Opened by startSubmitWithTimeout. Whether it is showing is what the 30-second timer and the
     * no-network branch of submitRunLog test.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by the 30-second timer only while the progress dialog is still up. Once it is true, a
     * later save reply takes the error path in networkHandler.
     */
    private boolean timedOut = false;

    /**
     * Either of these extras makes leaving the screen ask for confirmation. Only outdoor runs send
     * a road type, open the map or append mapUrl to a Weibo post.
     */
    private boolean isFromOutdoor;

    private boolean isFromIndoor;

    private RunLog runLog;

    private boolean showFastestKmFlag;

    private boolean showLongestTimeFlag;

    private boolean showLongestDistanceFlag;

    private boolean showAveSpeedFlag;

    private TbRunLog tbRunLog;

    /**
     * Overwritten in initViews by the "runLogId" extra, which reads as 0 when absent, and again by
     * the server's id when a save reply arrives.
     */
    private int runLogId = -1;

    private Weibo weibo;

    private Oauth2AccessToken weiboToken;

    private SsoHandler ssoHandler;

    private IWXAPI wxApi;

    private c yixinApi;

    private File mapImageFile;

    /**
     * Receives every RunLogTask reply, keyed by the code passed to the task: 1 for the medal
     * query, 1111 for the run log save and REQUEST_SHARE_RUN_LOG for the release. The codes -2 and
     * -1 only show a toast.
     */
    private Handler networkHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case -2:
                AppUtils.showToast(V2SaveAndShareActivity.this, "联网失败！");
                break;
            case -1:
                AppUtils.showToast(V2SaveAndShareActivity.this, "获取数据失败！");
                break;
            case 1:
                // An arg1 of 1 is the only value after which obj is cast to a Result.
                if (1 == msg.arg1) {
                    Result result = (Result) msg.obj;
                    if (isResultOk(result)) {
                        RunLogMedelResp resp = (RunLogMedelResp) result.getResp();
                        if (resp != null && 1 == resp.getCode()) {
                            if (resp.getMax_Kio() != null) {
                                resp.getMax_Kio().intValue();
                            }
                            int curMax_kio = 100000000;
                            for (int i = 0; i < runDetails.size(); i++) {
                                if (runDetails.get(i).getUseTime().intValue() < curMax_kio) {
                                    curMax_kio = runDetails.get(i).getUseTime();
                                }
                            }
                        }
                    }
                }
                break;
            case 1111:
                // A reply after the timeout, or one whose arg1 is not 1, skips the block and goes
                // to the error dialog below. Every other reply leaves at the break after the
                // block, whatever its inner checks found.
                if (!timedOut && 1 == msg.arg1) {
                    Result result = (Result) msg.obj;
                    if (isResultOk(result)) {
                        RunLogResp runLogResp = (RunLogResp) result.getResp();
                        if (runLogResp != null) {
                            runLogId = runLogResp.getRunLogId();
                            mapUrl = runLogResp.getMapUrl();
                            tbRunLog.setRunMap(mapUrl);
                            // 日志已提交，删除本地缓存的记录，失败时稍后重试一次
                            if (releaseId > 0 && runLogResp.getCode() == 1) {
                                // releaseId stays -1 until submitRunLog has cached the entry, and
                                // the cached row is removed only when the server code is 1. One
                                // retry runs 2000 ms later, and its result is not checked.
                                boolean isDelSuccess = ShareRunlogDao.deleteRunlogById(V2SaveAndShareActivity.this, (int) releaseId);
                                if (!isDelSuccess) {
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            ShareRunlogDao.deleteRunlogById(V2SaveAndShareActivity.this, (int) releaseId);
                                        }
                                    }, 2000);
                                }
                            }
                            if (runLogResp.getCode() == 1) {
                                AppUtils.showToast(V2SaveAndShareActivity.this, "日志保存成功！");
                            } else {
                                // An expired session is passed to handleSessionExpired and leaves
                                // the case at once, so neither the error dialog nor the progress
                                // cancel below runs.
                                if (AppConfig.resultExpired == runLogResp.getCode()) {
                                    AppUtils.handleSessionExpired(V2SaveAndShareActivity.this);
                                    break;
                                }
                                showErrorDialog("日志保存失败，请移步到健走日志重新提交！");
                            }
                            // The isFinishing check keeps the cancel from touching a dialog whose
                            // activity is already closing.
                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }
                    }
                    break;
                }
                // Reached only after a timeout or a non-1 arg1. showErrorDialog does nothing while
                // a dialog is already up, such as the one the timer opened.
                showErrorDialog("日志保存失败，请移步到健走日志重新提交！");
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                break;
            // Reply to submitRunRelease. After the toast and broadcast logic, it always tries to
            // remove duplicate local copies of currentRelease.
            case REQUEST_SHARE_RUN_LOG:
                if (1 == msg.arg1) {
                    Result result = (Result) msg.obj;
                    if (isResultOk(result)) {
                        RunLogResp resp = (RunLogResp) result.getResp();
                        // Code 1 is the success value, the same test the save reply uses.
                        if (resp.getCode() == 1) {
                            AppUtils.showToast(V2SaveAndShareActivity.this, "分享成功！");
                            // Unless a Weibo share is chosen, a "ShareSuccessful" broadcast goes
                            // out 3000 ms later.
                            if (!shareToSina) {
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Intent myIntent = new Intent();
                                        myIntent.setAction("ShareSuccessful");
                                        sendBroadcast(myIntent);
                                    }
                                }, 3000);
                            }
                        } else {
                            AppUtils.showToast(V2SaveAndShareActivity.this, "分享失败！");
                        }
                    }
                } else {
                    AppUtils.showToast(V2SaveAndShareActivity.this, "分享失败！");
                }
                // The local copy is deleted on both success and failure; a failure here is only
                // logged.
                try {
                    // Runs on both success and failure. An exception here is only printed, so it
                    // can't stop the steps below.
                    ShareRunlogDao.deleteDuplicateRunlogs(V2SaveAndShareActivity.this, currentRelease);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no external target chosen, the dialog is dropped and the user goes to the
                // main screen here. With a target chosen, this handler leaves the screen as it is.
                if (!shareToSina && !shareToPengyouquan && !shareToWeixin && !shareToYxPengyouquan && !shareToYixin) {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    goToMainContent();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * The single error dialog that showErrorDialog keeps; a new one is built only when this is
     * null or not showing.
     */
    private Dialog alertDialog;

    /**
     * True while the soft keyboard is judged open from the last layout resize.
     */
    private boolean keyboardShown = false;

    /**
     * Receives the resize messages posted by the listener set in onCreate.
     */
    private KeyboardSizeHandler keyboardHandler = new KeyboardSizeHandler();

    /**
     * Goal time, compared with the total seconds of a timed run. initViews replaces it with the
     * "preSetTotalTime" extra, which reads as 0 when missing.
     */
    private int targetTime = 60;

    /**
     * Goal distance, compared with runDistance for a distance run.
     */
    private double targetDistance = 0.0;

    private ArrayList<MappsLocation> locations = new ArrayList<MappsLocation>();

    /**
     * Row id of the locally cached release; -1 until submitRunLog stores one.
     */
    long releaseId = -1;

    /**
     * Mood code 1 to 4, set by the four face icons; it is 1 unless the user picks another.
     */
    private int mood = 1;

    /**
     * Road type code 1 to 4, sent only for outdoor runs.
     */
    private int roadType = 1;

    /**
     * Release passed to deleteDuplicateRunlogs when the share reply arrives. submitRunLog sets it
     * only on the path that actually sends the request; submitRunRelease also sets it.
     */
    private TbRunRelease currentRelease = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_save_and_share_activity);
        super.onCreate(savedInstanceState);

        // The guide image appears only on the first visit; the stored false keeps it from coming
        // back.
        boolean isFirstDone = helper.getBoolean("isFirstDone", true);
        if (isFirstDone) {
            GuideDialog guideDialog = new GuideDialog(this, R.drawable.guid_done, Gravity.CENTER);
            guideDialog.show();
            helper.saveBoolean("isFirstDone", false);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs contentEdit to be bound already, as the lookups in initViews do. It hides any
        // keyboard that came up with the screen.
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

        // A smaller height is read as the keyboard opening: change is 2 when the layout shrinks
        // and 1 otherwise, sent as message 1 to keyboardHandler.
        resizableLayout.setOnResizeListener(new SelfLinearLayout.OnResizeListener()
        {
            @Override
            public void onResize(int w, int h, int oldw, int oldh)
            {
                int change = 1;
                if (h < oldh) {
                    change = 2;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                keyboardHandler.sendMessage(msg);
            }
        });

        //提交数据超时
        if (getIntent().getBooleanExtra("isSaveRunLog", false)) {
            // Only a launch that carries the isSaveRunLog extra saves straight away; otherwise the
            // screen only shows the figures.
            startSubmitWithTimeout();
        }

    }

    @Override
    public void initViews()
    {
        // 获取地图坐标
        locations = getIntent().getParcelableArrayListExtra("location_list");
        // 获取顶端按钮控件

        leftButton = (Button) this.findViewById(R.id.btn_left);
        shareButton = (Button) this.findViewById(R.id.btn_share);

        leftButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText(R.string.title_end_run);

        contentEdit = (EditText) this.findViewById(R.id.et_text);

        // 运动数据控件
        circleBottomLayout = (LinearLayout) this.findViewById(R.id.ll_circle_bottom_half);
        circleBottomLayout.setOnClickListener(this);
        goalView = (TextView) this.findViewById(R.id.tv_achieveGoal);
        bigLengthOrTimeView = (TextView) this.findViewById(R.id.tv_bigLengthOrTime);
        unitKmView = (TextView) this.findViewById(R.id.tv_unit_km);
        minKmView = (TextView) this.findViewById(R.id.tv_minkm);
        calorieView = (TextView) this.findViewById(R.id.tv_calorie);
        lengthOrTimeView = (TextView) this.findViewById(R.id.tv_lengthOrTime);
        speedView = (TextView) this.findViewById(R.id.tv_speed);
        lengthOrTimeIcon = (ImageView) this.findViewById(R.id.iv_lengthOrTime);
        // 獎盃個數的控件
        flagCountView = (TextView) this.findViewById(R.id.tv_flag);
        /****************************************************************/
        flagLayout = (LinearLayout) this.findViewById(R.id.ll_flag);
        flagLayout.setOnClickListener(this);

        firstLayout = (LinearLayout) this.findViewById(R.id.rm_ll_first);
        roadTypeLayout = (LinearLayout) this.findViewById(R.id.rm_ll_road_type);
        moodLayout = (LinearLayout) this.findViewById(R.id.rm_ll_mood);
        addTextLayout = (LinearLayout) this.findViewById(R.id.rm_ll_add_text);
        resizableLayout = (SelfLinearLayout) this.findViewById(R.id.rl_whole_screen);
        roadTypeContainer = (LinearLayout) this.findViewById(R.id.ll_roadtype);

        addTextButton = (Button) this.findViewById(R.id.btn_add_text);
        addTextButton.setOnClickListener(this);

        dianIcon = (ImageView) this.findViewById(R.id.iv_dian);
        gongluIcon = (ImageView) this.findViewById(R.id.iv_gonglu);
        linjianxiaodaoIcon = (ImageView) this.findViewById(R.id.iv_linjianxiaodao);
        fuzalukuangIcon = (ImageView) this.findViewById(R.id.iv_fuzalukuang);

        happyIcon = (ImageView) this.findViewById(R.id.iv_kaixin);
        sosoIcon = (ImageView) this.findViewById(R.id.iv_yiban);
        unhappyIcon = (ImageView) this.findViewById(R.id.iv_yumen);
        badIcon = (ImageView) this.findViewById(R.id.iv_shangxin);

        dateTimeView = (TextView) this.findViewById(R.id.tv_date_time);

        chosenMoodIcon = (ImageView) this.findViewById(R.id.iv_chosed_mood);
        chosenRoadTypeIcon = (ImageView) this.findViewById(R.id.iv_chosed_road_type);

        chosenMoodIcon.setOnClickListener(this);
        chosenRoadTypeIcon.setOnClickListener(this);

        dianIcon.setOnClickListener(this);
        gongluIcon.setOnClickListener(this);
        linjianxiaodaoIcon.setOnClickListener(this);
        fuzalukuangIcon.setOnClickListener(this);
        happyIcon.setOnClickListener(this);
        sosoIcon.setOnClickListener(this);
        unhappyIcon.setOnClickListener(this);
        badIcon.setOnClickListener(this);

        jianbuquanView = (ImageView) this.findViewById(R.id.iv_way1);
        pengyouquanView = (ImageView) this.findViewById(R.id.iv_way2);
        weixinView = (ImageView) this.findViewById(R.id.iv_way3);
        sinaView = (ImageView) this.findViewById(R.id.iv_way4);
        yxPengyouquanView = (ImageView) this.findViewById(R.id.iv_way5);
        yixinView = (ImageView) this.findViewById(R.id.iv_way6);

        jianbuquanView.setOnClickListener(this);
        pengyouquanView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        yxPengyouquanView.setOnClickListener(this);
        yixinView.setOnClickListener(this);
        // 获得前端传输数据
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so the launching intent must carry extras.
        shareType = bundle.getString("shareType");
        initialText = bundle.getString("edittext");
        isFromOutdoor = bundle.getBoolean("isFromOutdoor");
        isFromIndoor = bundle.getBoolean("isFromIndoor");
        mapUrl = bundle.getString("imageUrl");
        runType = bundle.getString("RUN_TYPE");
        targetTime = bundle.getInt("preSetTotalTime");
        targetDistance = bundle.getDouble("preSetTotalDistance");

        // Indoor runs get the indoor background and no road type picker, which matches
        // submitRunLog sending a road type only for outdoor runs.
        if (isFromIndoor) {
            circleBottomLayout.setBackgroundResource(R.drawable.v2_circle_indoor_bottom_half);
            roadTypeContainer.setVisibility(View.GONE);
        }

        // The time fields count only when strTime is present; hours, minutes and seconds default
        // to 0.
        if (bundle.containsKey("strTime")) {
            timeText = bundle.getString("strTime");
            hours = bundle.getLong("hour", 0);
            minutes = bundle.getLong("minute", 0);
            seconds = bundle.getLong("second", 0);
            totalSeconds = hours * 3600 + minutes * 60 + seconds;
        }

        // Each figure arrives as display text with a unit suffix. The suffix is stripped and the
        // rest parsed; for example, "6.5km/h" gives 6.5. A missing key leaves the number null.
        if (bundle.containsKey("strSpeed")) {
            speedText = bundle.getString("strSpeed");
            speed = Double.parseDouble(speedText.replace("km/h", ""));
            speedView.setText(speedText);
        }

        if (bundle.containsKey("strCalorie")) {
            calorieText = bundle.getString("strCalorie");
            calory = Double.parseDouble(calorieText.replace("Cal", ""));
            calorieView.setText(calorieText);
        }

        if (bundle.containsKey("strAveSpeed")) {
            avgSpeedText = bundle.getString("strAveSpeed");
            avgSpeed = Double.parseDouble(avgSpeedText.replace("min/km", ""));
            minKmView.setText(avgSpeedText);
        }

        // The distance text is kept for the small label; for example, "3.2km" gives runDistance
        // 3.2.
        if (bundle.containsKey("strDistance")) {
            distanceText = bundle.getString("strDistance");
            runDistance = Double.parseDouble(distanceText.replace("km", ""));
        }

        //      计算出最快的1公里,并转成以分钟为单位
        if (runDetails != null && runDetails.size() > 0) {
            // Finds the smallest useTime, in seconds, starting from 600000; for example, entries
            // 360, 330 and 345 give 330.
            int fastMinKm = 600000;
            for (int i = 0; i < runDetails.size(); i++) {
                TbRunLogDetail logDetail = runDetails.get(i);
                int useTime = logDetail.getUseTime();
                if (useTime < fastMinKm) {
                    fastMinKm = logDetail.getUseTime();
                }
            }

            // If the start value survives, no entry was below it. A result of 330 becomes 330/60.0
            // = 5.5 minutes before formatDecimal, and output that can't be parsed becomes -1.
            if (fastMinKm > 0 && fastMinKm != 600000) {
                try {
                    String dfastMinKm = AppUtils.formatDecimal(fastMinKm / 60.0);
                    fastestPerKm = Double.parseDouble(dfastMinKm);
                } catch (NumberFormatException e) {
                    fastestPerKm = -1D;
                }
            }
        }

        // Run type 1 has no goal. Type 2 compares total seconds with targetTime; for example, 1530
        // against 1800 shows the near-goal text. Type 3 compares distance with targetDistance and
        // needs runDistance to be set.
        if ("1".equals(runType)) {
            goalView.setVisibility(View.GONE);
        } else if ("2".equals(runType)) {
            long totalSecond = hours * 3600 + minutes * 60 + seconds;
            if (totalSecond >= targetTime) {
                goalView.setText(R.string.v2_achieve_goal);
            } else {
                goalView.setText(R.string.v2_near_goal);
            }
        } else if ("3".equals(runType)) {
            if (runDistance >= targetDistance) {
                goalView.setText(R.string.v2_achieve_goal);
            } else {
                goalView.setText(R.string.v2_near_goal);
            }
        }

        // For a timed run, the big figure is the zero-padded time (1, 5 and 9 give "01:05:09") and
        // the small label shows the distance. Other run types swap the two.
        if ("2".equals(runType)) {
            StringBuilder sb = new StringBuilder();
            if (hours < 10) {
                sb.append("0");
            }
            sb.append(hours).append(":");
            if (minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes).append(":");
            if (seconds < 10) {
                sb.append("0");
            }
            sb.append(seconds);
            bigLengthOrTimeView.setText(sb.toString());
            unitKmView.setVisibility(View.GONE);
            lengthOrTimeView.setText(distanceText);
            lengthOrTimeIcon.setImageResource(R.drawable.v2_icon_distance);
        } else {
            // Concatenating with "" prints the Double as Java formats it, for example 3.2, or
            // "null" when no distance extra came.
            bigLengthOrTimeView.setText(runDistance + "");
            unitKmView.setVisibility(View.VISIBLE);
            lengthOrTimeView.setText(timeText);
            lengthOrTimeIcon.setImageResource(R.drawable.v2_icon_use_time);
        }

        // The serialized log from the extras; submitRunLog later replaces it with a new object.
        tbRunLog = (TbRunLog) bundle.getSerializable("runLog");

        runLogId = bundle.getInt("runLogId");

        // Array.newInstance with {n, 2} builds an Integer[n][2] in which row i holds one latitude
        // and longitude. submitRunLog and the map tap repeat the same copy.
        if (tbRunLog != null && locations != null && locations.size() > 0) {
            int[] sizes = new int[] { locations.size(), 2 };
            Integer[][] intLocation = (Integer[][]) Array.newInstance(Integer.class, sizes);
            for (int i = 0; i < locations.size(); i++) {
                MappsLocation loc = locations.get(i);
                intLocation[i][0] = loc.latitude;
                intLocation[i][1] = loc.longitude;
            }
            tbRunLog.setCoordinate(intLocation);
        }

        contentEdit.setText(initialText);

        // Puts the cursor after the prefilled text so typing appends to it.
        Editable etext = contentEdit.getText();
        int len = etext.length();
        Selection.setSelection(etext, len);
        contentEdit.setOnClickListener(this);

        // handleIntent passes any WeChat callback carried by the launching intent to onReq or
        // onResp; onNewIntent repeats this for later intents.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 处理微信回调
        wxApi.handleIntent(this.getIntent(), this);

        yixinApi = f.a(this, "YOUR_YIXIN_APP_ID");
        yixinApi.a();

        // The space in the formatted date and time becomes a line break, which puts the date and
        // the time on separate lines.
        dateTimeView.setText(AppUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm").replace(" ", "\n"));

        // helper is reassigned here, and getRunLogHome supplies the stored bests compared below.
        helper = getHelper();
        runLog = helper.getRunLogHome();
        try {
            // The stored fastest kilometre is in seconds and is turned into minutes so it can be
            // compared with fastestPerKm. A larger stored value means this run was faster; for
            // example, a stored 360 gives 6.0, and a current 5.5 counts as a record.
            double intSpeed = Double.parseDouble(runLog.getMaxAvgkm());
            double fastKilo = runLog.getFastestKilometer().intValue() / 60D;
            // If speed is still null, unboxing throws here. The catch below then hides the flag
            // layout, so records need a speed.
            if ((fastestPerKm != null && fastestPerKm > 0 && fastKilo > fastestPerKm) || (intSpeed < speed) || (runLog.getLongestTime().intValue() < (hours * 60 + minutes)) || (runLog.getLongestDistance() < runDistance)) {
                flagLayout.setVisibility(View.VISIBLE);
                // Counts the records broken, at most 4. The count is shown on the flag and passed
                // to playMedalSound.
                int count = 0;
                // 最快1公里
                if (fastestPerKm != null && fastKilo > fastestPerKm) {
                    count++;
                    showFastestKmFlag = true;
                }
                // 平均速度
                if (intSpeed < speed) {
                    count++;
                    showAveSpeedFlag = true;
                }
                // 最长持续时间
                if (runLog.getLongestTime().intValue() < (hours * 60 + minutes)) {
                    count++;
                    showLongestTimeFlag = true;
                }
                // 最远公里数
                if (runLog.getLongestDistance() < runDistance) {
                    count++;
                    showLongestDistanceFlag = true;
                }
                flagCountView.setText(count + "");
                // The medal screen opens right away with the same extras that the flag tap in
                // onClick sends.
                Intent intent = new Intent(V2SaveAndShareActivity.this, V2BreakThroughMedalActivity.class);
                intent.putExtra("showFastestOneKm", showFastestKmFlag);
                intent.putExtra("showLongestRunTime", showLongestTimeFlag);
                intent.putExtra("showLongestRunLength", showLongestDistanceFlag);
                intent.putExtra("showAveSpeed", showAveSpeedFlag);
                intent.putExtra("aveSpeed", fastestPerKm);
                intent.putExtra("speed", speed);
                intent.putExtra("minute", (hours * 60 + minutes));
                intent.putExtra("distance", runDistance);

                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter_shake, android.R.anim.fade_out);
                // The medal sound plays only when the PreferenceStore switch is on.
                boolean isOn = false;
                if (PreferenceStore.getInstance(V2SaveAndShareActivity.this) != null) {
                    isOn = PreferenceStore.getInstance(V2SaveAndShareActivity.this).isOn();
                }
                if (isOn && count >= 1 && count <= 4) {
                    RunSoundPlayer.playMedalSound(V2SaveAndShareActivity.this, count);
                }
            } else {
                flagLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure in the comparison, such as a missing stored best or figure, hides the
            // flag instead of stopping the screen.
            e.printStackTrace();
            flagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends with code 1, so the reply lands in case 1 of networkHandler.
     */
    private void requestRunLogMedal()
    {
        RunLogMedalReq req = new RunLogMedalReq();
        req.setUserId(SessionStore.getTbUser(this).getId());
        req.setToken(SessionStore.getToken(V2SaveAndShareActivity.this));
        new RunLogTask(1, req, networkHandler).start();
    }

    private void prepareRunLogQuery()
    {
        RunLogReq runLogReq = new RunLogReq();
        runLogReq.setCurPage(0);
        runLogReq.setPageSize(1);
        runLogReq.setToken(SessionStore.getCurrentToken());
    }

    /**
     * Builds a new log from the shown figures and caches it locally. It then either explains why
     * the log can't be sent or sends it on a RunLogTask with code 1111.
     */
    private void submitRunLog()
    {

        // Set before any work; on this path only the missing-token return clears it.
        submitting = true;

        RunLogReq req = new RunLogReq();
        tbRunLog = new TbRunLog();

        // 创建当前对象
        Token token = SessionStore.getToken(this);

        if (token == null) {
            submitting = false;
            return;
        }

        // Integer.parseInt throws if the token's user id is not numeric.
        tbRunLog.setUserId(Integer.parseInt(token.getUserId()));
        tbRunLog.setMood(mood);

        if (isFromOutdoor) {
            tbRunLog.setRoadType(roadType);
        }
        tbRunLog.setUseTime((int) totalSeconds);
        tbRunLog.setCalory(calory);
        tbRunLog.setSpeed(speed);
        tbRunLog.setAvgSpeed(avgSpeed);
        tbRunLog.setRunLength(runDistance);

        if (locations != null && locations.size() > 0) {
            int[] sizes = new int[] { locations.size(), 2 };
            Integer[][] intLocation = (Integer[][]) Array.newInstance(Integer.class, sizes);
            for (int i = 0; i < locations.size(); i++) {
                MappsLocation loc = locations.get(i);
                intLocation[i][0] = loc.latitude;
                intLocation[i][1] = loc.longitude;
            }
            tbRunLog.setCoordinate(intLocation);
        }

        req.setToken(SessionStore.getCurrentToken());
        req.setRunner(tbRunLog);

        // Builds two release objects. runRelease carries the user, note and run log id and is the
        // one cached and remembered; r carries only the creation time that is attached to the log.
        TbRunRelease runRelease = new TbRunRelease();
        runRelease.setUserId(Integer.parseInt(token.getUserId()));
        runRelease.setTbRunLog(tbRunLog);
        runRelease.setDetail(contentEdit.getText().toString());
        runRelease.setRunLogId(runLogId);
        runRelease.setIsReleaseMap(false);

        TbRunRelease r = new TbRunRelease();
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        r.setCreateTime(timeStamp);

        tbRunLog.setRunRelease(r);
        // The cache write happens before the guest and network checks, so every path past the
        // token check keeps a local copy. Case 1111 deletes that copy by this id after a
        // successful save.
        releaseId = ShareRunlogDao.insertShareRunlog(this, runRelease);
        // Guest users are never sent; the dialog tells them to register and submit later.
        if (helper.isYouke()) {
            if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()) {
                progressDialog.cancel();
            }
            showErrorDialog("抱歉，游客无法提交健走日志，请注册登录后到“健走日志”进行提交！");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            // The error appears only when the progress dialog is up. startSubmitWithTimeout does
            // not open that dialog while a WeChat timeline, WeChat chat or Weibo share is chosen.
            if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()) {
                showErrorDialog("联网失败，请移步到健走日志重新提交！");
            }
            // Makes the share button clickable again so the user can retry.
            shareButton.setClickable(true);
        } else {
            // Details are attached only when present. currentRelease is recorded just before the
            // send so the share reply can remove duplicates of it.
            if (runDetails != null && runDetails.size() > 0) {
                req.setTbRunLogDetails(runDetails);
            }
            currentRelease = runRelease;
            AppUtils.prepareRequest(getApplicationContext(), req);
            new RunLogTask(1111, req, networkHandler).start();
        }

    }

    /**
     * Sends the current tbRunLog and the note as a release with code REQUEST_SHARE_RUN_LOG;
     * without a token, nothing is sent.
     */
    private void submitRunRelease()
    {
        submitting = true;

        RunReleaseImageReq req = new RunReleaseImageReq();
        TbRunRelease runRelease = new TbRunRelease();

        Token token = SessionStore.getToken(this);

        if (token != null) {

            runRelease.setUserId(Integer.parseInt(token.getUserId()));
            runRelease.setTbRunLog(tbRunLog);
            runRelease.setDetail(contentEdit.getText().toString());
            runRelease.setRunLogId(runLogId);
            runRelease.setIsReleaseMap(false);

            req.setToken(SessionStore.getCurrentToken());
            req.setRunRelease(runRelease);

            currentRelease = runRelease;

            new RunLogTask(REQUEST_SHARE_RUN_LOG, req, networkHandler).start();

        }
    }

    /**
     * 登录微博
     */
    private void loginWeibo()
    {
        // Builds the Weibo client and an SsoHandler. The outcome comes back through
        // onActivityResult, which forwards it to ssoHandler, and from there to WeiboAuthCallback.
        weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sina.com");
        Weibo.isWifi = Utility.isWifi(this);

        ssoHandler = new SsoHandler(this, weibo);
        /* SSO授权, 传入当前Activity和WeiboAuthListener的实现类 */
        ssoHandler.authorize(new WeiboAuthCallback());
        // The share button becomes clickable again at once, before authorization finishes.
        shareButton.setClickable(true);
    }

    /**
     * Arms a 30-second timer and shows a non-cancelable progress dialog unless a WeChat timeline,
     * WeChat chat or Weibo share is chosen. It then sends the log, and for WeChat or Yixin targets
     * goes on to the main screen without waiting for the reply.
     */
    private void startSubmitWithTimeout()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The timer reads a still-visible progress dialog as "no reply yet". It shows the
                // error and sets timedOut, so a later save reply takes the error path.
                if (V2SaveAndShareActivity.this.progressDialog != null && V2SaveAndShareActivity.this.progressDialog.isShowing() && !V2SaveAndShareActivity.this.isFinishing()) {
                    showErrorDialog("联网超时，请移步到健走日志重新提交！");
                    timedOut = true;
                }
            }
        }, 30 * 1000);
        if (!shareToPengyouquan && !shareToWeixin && !shareToSina) {
            if (!V2SaveAndShareActivity.this.isFinishing()) {
                progressDialog = ProgressDialog.show(V2SaveAndShareActivity.this, "", "提交日志中...");
                progressDialog.setCancelable(false);
            }
        }

        submitRunLog();

        if (shareToWeixin || shareToPengyouquan || shareToYxPengyouquan || shareToYixin) {
            goToMainContent();
        }
    }

    private void showErrorDialog(String text)
    {
        // A second call while the dialog is showing changes nothing, so the first message stays on
        // screen.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new AlertDialog.Builder(this).setMessage(text).setCancelable(false).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Confirming any error closes this screen with MainContent.REQUEST_CODE as the
                    // result.
                    finishWithResult();
                }
            }).create();
            alertDialog.show();
        }
    }

    private void goToMainContent()
    {
        Intent intent = new Intent(this, MainContent.class);

        // CLEAR_TOP reuses an existing MainContent task instead of stacking a new copy. The result
        // comes back to onActivityResult as defaultMode.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("enter_into_where", "enter_into_jzq");

        // Static count read by RunnerRingFragment, set to 10 before the main screen opens.
        RunnerRingFragment.publishedCount = 10;
        startActivityForResult(intent, MainContent.defaultMode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
    }

    /**
     * Sets REQUEST_CODE as the result so an activity that opened this one for a result can close
     * in turn, as onActivityResult here does.
     */
    private void finishWithResult()
    {
        setResult(MainContent.REQUEST_CODE);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
    }

    /**
     * Each check below is a separate if on the view id and none returns, so only the branch whose
     * id matches the tapped view does anything.
     */
    @Override
    public void onClick(View v)
    {
        //闯关信息统计
        if (v.getId() == R.id.ll_flag) {
            BearingAgent.onEvent(this, "jz_wcyd_xz_dd");
            Intent intent = new Intent(this, V2BreakThroughMedalActivity.class);
            intent.putExtra("showFastestOneKm", showFastestKmFlag);
            intent.putExtra("showLongestRunTime", showLongestTimeFlag);
            intent.putExtra("showLongestRunLength", showLongestDistanceFlag);
            intent.putExtra("showAveSpeed", showAveSpeedFlag);
            intent.putExtra("aveSpeed", fastestPerKm);
            intent.putExtra("speed", speed);
            intent.putExtra("minute", hours * 60 + minutes);
            intent.putExtra("distance", runDistance);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter_shake, android.R.anim.fade_out);
        }

        // 查看运动日志轨迹图
        if (v.getId() == R.id.ll_circle_bottom_half) {
            // Only outdoor runs have a track. The map screen gets a new log built from the shown
            // figures and the recorded locations, opened with defaultMode so its result can close
            // this screen.
            if (isFromOutdoor) {
                BearingAgent.onEvent(this, "jz_wcyd_dt_dd");
                TbRunLog tbRunLog = new TbRunLog();
                tbRunLog.setUseTime((int) (hours * 3600 + minutes * 60 + seconds));
                tbRunLog.setAvgSpeed(avgSpeed);
                tbRunLog.setCalory(calory);
                tbRunLog.setSpeed(speed);
                tbRunLog.setRunLength(runDistance);
                int[] sizes = new int[] { locations.size(), 2 };
                Integer[][] intLocation = (Integer[][]) Array.newInstance(Integer.class, sizes);
                for (int i = 0; i < locations.size(); i++) {
                    MappsLocation loc = locations.get(i);
                    intLocation[i][0] = loc.latitude;
                    intLocation[i][1] = loc.longitude;
                }
                tbRunLog.setCoordinate(intLocation);

                Intent intent = new Intent(V2SaveAndShareActivity.this, V2RunnerLogMapActivity.class);
                intent.putExtra("runnerlog", tbRunLog);
                intent.putExtra("isUnUploaded", false);
                startActivityForResult(intent, MainContent.defaultMode);
                overridePendingTransition(R.anim.zoom_enter_center, android.R.anim.fade_out);
            }
        }

        // 点击左上角的完成按钮
        if (v.getId() == R.id.btn_left) {
            BearingAgent.onEvent(this, "jz_wcyd_wc_dd");
            // After an outdoor or indoor run the user must confirm leaving unsaved; otherwise the
            // screen closes at once. The cancel button only dismisses the dialog.
            if (isFromOutdoor || isFromIndoor) {
                new AlertDialog.Builder(this).setMessage(R.string.unsaved_and_leave).setCancelable(false).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finishWithResult();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();
            } else {
                finishWithResult();
            }

        }
        // 点击右上角的分享按钮

        if (v.getId() == R.id.btn_share) {
            // Hands the note, log, id, time and distance to the share screen and closes this one,
            // so this path sends nothing from here.
            BearingAgent.onEvent(this, "jz_wcyd_fx_dd");
            Intent intent = new Intent(V2SaveAndShareActivity.this, V2ShareRunLogAndEventActivity.class);
            intent.putExtra("edittext", contentEdit.getText().toString());
            intent.putExtra("runLog", tbRunLog);
            intent.putExtra("runLogId", runLogId);
            intent.putExtra("hour", hours);
            intent.putExtra("minute", minutes);
            intent.putExtra("second", seconds);
            intent.putExtra("distance", runDistance);

            startActivity(intent);
            this.finish();
        }

        // The in-app share toggles on its own and leaves the external choices as they are.
        if (v.getId() == R.id.iv_way1) {
            if (shareToJianbuquan) {
                shareToJianbuquan = !shareToJianbuquan;
                jianbuquanView.setImageResource(R.drawable.v2_run_jianbuquan_n);
            } else {
                shareToJianbuquan = !shareToJianbuquan;
                jianbuquanView.setImageResource(R.drawable.v2_run_jianbuquan_p);
            }
            refreshShareButtonText();
        }

        // 微信朋友圈
        if (v.getId() == R.id.iv_way2) {
            // Turning the WeChat timeline share on clears the other four external targets and
            // resets their icons; turning it off changes only its own. The four branches below
            // follow the same rule.
            if (shareToPengyouquan) {
                shareToPengyouquan = !shareToPengyouquan;
                pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_n);
            } else {
                shareToWeixin = false;
                shareToSina = false;
                shareToYixin = false;
                shareToYxPengyouquan = false;
                shareToPengyouquan = !shareToPengyouquan;
                weixinView.setImageResource(R.drawable.v2_run_weixin_n);
                sinaView.setImageResource(R.drawable.v2_run_sina_n);
                pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_p);
                yxPengyouquanView.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
                yixinView.setImageResource(R.drawable.v2_run_yixin_n);
            }
            refreshShareButtonText();
        }

        // 微信
        if (v.getId() == R.id.iv_way3) {
            // Same rule for a WeChat chat share.
            if (shareToWeixin) {
                shareToWeixin = !shareToWeixin;
                weixinView.setImageResource(R.drawable.v2_run_weixin_n);
            } else {
                shareToPengyouquan = false;
                shareToSina = false;
                shareToYixin = false;
                shareToYxPengyouquan = false;
                shareToWeixin = !shareToWeixin;
                pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_n);
                sinaView.setImageResource(R.drawable.v2_run_sina_n);
                weixinView.setImageResource(R.drawable.v2_run_weixin_p);
                yxPengyouquanView.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
                yixinView.setImageResource(R.drawable.v2_run_yixin_n);
            }
            refreshShareButtonText();
        }

        // 新浪微博
        if (v.getId() == R.id.iv_way4) {
            // Same rule for a Weibo share; this target leaves the progress dialog out and goes
            // through loginWeibo's callbacks.
            if (shareToSina) {
                shareToSina = !shareToSina;
                sinaView.setImageResource(R.drawable.v2_run_sina_n);
            } else {
                shareToPengyouquan = false;
                shareToWeixin = false;
                shareToYixin = false;
                shareToYxPengyouquan = false;
                shareToSina = !shareToSina;
                pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_n);
                weixinView.setImageResource(R.drawable.v2_run_weixin_n);
                sinaView.setImageResource(R.drawable.v2_run_sina_p);
                yxPengyouquanView.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
                yixinView.setImageResource(R.drawable.v2_run_yixin_n);
            }
            refreshShareButtonText();
        }

        // 易信朋友圈分享
        if (v.getId() == R.id.iv_way5) {
            // Same rule for the Yixin timeline target.
            if (shareToYxPengyouquan) {
                shareToYxPengyouquan = !shareToYxPengyouquan;
                yxPengyouquanView.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
            } else {
                shareToPengyouquan = false;
                shareToWeixin = false;
                shareToSina = false;
                shareToYixin = false;
                shareToYxPengyouquan = !shareToYxPengyouquan;
                weixinView.setImageResource(R.drawable.v2_run_weixin_n);
                sinaView.setImageResource(R.drawable.v2_run_sina_n);
                pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_n);
                yxPengyouquanView.setImageResource(R.drawable.v2_run_yx_pengyouquan_p);
                yixinView.setImageResource(R.drawable.v2_run_yixin_n);
            }
            refreshShareButtonText();
        }

        // 易信
        if (v.getId() == R.id.iv_way6) {
            // Same rule for the Yixin chat target.
            if (shareToYixin) {
                shareToYixin = !shareToYixin;
                yixinView.setImageResource(R.drawable.v2_run_yixin_n);
            } else {
                shareToPengyouquan = false;
                shareToWeixin = false;
                shareToSina = false;
                shareToYxPengyouquan = false;
                shareToYixin = !shareToYixin;
                weixinView.setImageResource(R.drawable.v2_run_weixin_n);
                sinaView.setImageResource(R.drawable.v2_run_sina_n);
                pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_n);
                yxPengyouquanView.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
                yixinView.setImageResource(R.drawable.v2_run_yixin_p);
            }
            refreshShareButtonText();
        }

        // Picking a road type sets its pressed icon, shows it as the chosen one and slides back to
        // the first panel. The codes run 1 to 4 in the order of the four branches.
        if (v.getId() == R.id.iv_dian) {
            dianIcon.setImageResource(R.drawable.v2_icon_bund_p);
            chosenRoadTypeIcon.setImageResource(R.drawable.v2_icon_bund_p);
            switchView(firstLayout, roadTypeLayout);
            roadType = 1;
        }

        if (v.getId() == R.id.iv_gonglu) {
            gongluIcon.setImageResource(R.drawable.v2_icon_road_p);
            chosenRoadTypeIcon.setImageResource(R.drawable.v2_icon_road_p);
            switchView(firstLayout, roadTypeLayout);
            roadType = 2;
        }

        if (v.getId() == R.id.iv_linjianxiaodao) {
            linjianxiaodaoIcon.setImageResource(R.drawable.v2_icon_tree_p);
            chosenRoadTypeIcon.setImageResource(R.drawable.v2_icon_tree_p);
            switchView(firstLayout, roadTypeLayout);
            roadType = 3;
        }

        if (v.getId() == R.id.iv_fuzalukuang) {
            fuzalukuangIcon.setImageResource(R.drawable.v2_icon_complex_p);
            chosenRoadTypeIcon.setImageResource(R.drawable.v2_icon_complex_p);
            switchView(firstLayout, roadTypeLayout);
            roadType = 4;
        }

        // Mood works like road type: codes 1 to 4 follow the four faces in order, and the chosen
        // face returns the view to the first panel.
        if (v.getId() == R.id.iv_kaixin) {
            happyIcon.setImageResource(R.drawable.v2_icon_face_happy_p);
            chosenMoodIcon.setImageResource(R.drawable.v2_icon_face_happy_p);
            switchView(firstLayout, moodLayout);
            mood = 1;
        }

        if (v.getId() == R.id.iv_yiban) {
            sosoIcon.setImageResource(R.drawable.v2_icon_face_soso_p);
            chosenMoodIcon.setImageResource(R.drawable.v2_icon_face_soso_p);
            switchView(firstLayout, moodLayout);
            mood = 2;
        }

        if (v.getId() == R.id.iv_yumen) {
            unhappyIcon.setImageResource(R.drawable.v2_icon_face_unhappy_p);
            chosenMoodIcon.setImageResource(R.drawable.v2_icon_face_unhappy_p);
            switchView(firstLayout, moodLayout);
            mood = 3;
        }

        if (v.getId() == R.id.iv_shangxin) {
            badIcon.setImageResource(R.drawable.v2_icon_face_bad_p);
            chosenMoodIcon.setImageResource(R.drawable.v2_icon_face_bad_p);
            switchView(firstLayout, moodLayout);
            mood = 4;
        }

        // Tapping the chosen mood or road type icon opens its picker again.
        if (v.getId() == R.id.iv_chosed_mood) {
            switchView(moodLayout, firstLayout);
        }

        if (v.getId() == R.id.iv_chosed_road_type) {
            switchView(roadTypeLayout, firstLayout);
        }

        // Shows the text panel; KeyboardSizeHandler slides back to the first panel when the
        // keyboard closes.
        if (v.getId() == R.id.btn_add_text) {
            addTextLayout.setVisibility(View.VISIBLE);
            switchView(addTextLayout, firstLayout);
        }
    }

    /**
     * Slides in onto the screen and out off it. The in view becomes visible before its animation
     * starts, while the out view is set GONE only when its animation ends, so it stays visible
     * while sliding.
     */
    private void switchView(final View in, final View out)
    {
        in.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_a_left_in);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_a_left_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                out.setVisibility(View.GONE);
            }
        });
        in.startAnimation(inAnimation);

        out.startAnimation(outAnimation);
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWeChatInstalled()
    {
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
        // case maps to false.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        if (info == null) {
            System.out.println("not installed");
            return false;
        } else {
            System.out.println("is installed");
            return true;
        }
    }

    /**
     * 判断易信是否安装
     */
    private boolean isYixinInstalled()
    {
        // Same check as isWeChatInstalled, for the Yixin package.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo("im.yixin", 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        if (info == null) {
            System.out.println("not installed");
            return false;
        } else {
            System.out.println("is installed");
            return true;
        }
    }

    @Override
    public void onReq(BaseReq req)
    {
        AppUtils.showToast(this, "onReq");
    }

    /**
     * Maps the WeChat result code to a string resource and shows it. Any code other than OK,
     * cancel and denied shows the unknown text.
     */
    @Override
    public void onResp(BaseResp resp)
    {
        int result = 0;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.errcode_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.errcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.errcode_deny;
            break;
        default:
            result = R.string.errcode_unknown;
            break;
        }
        AppUtils.showToast(this, (getString(result)));
    }

    /*
     * 分享文字
     */
    private void shareTextToWeChat(boolean isShareToFriends)
    {
        // initialize a text object
        WXTextObject textObj = new WXTextObject();
        textObj.text = contentEdit.getText().toString();

        // initialize a WXMediaMessage object
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = contentEdit.getText().toString();

        // construct a Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // WXSceneTimeline posts to the friends timeline and WXSceneSession to a chat.
        req.scene = isShareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        wxApi.sendReq(req);

    }

    @SuppressWarnings("unused")
    private void shareImageToWeChat(boolean isShareToFriends)
    {
        Bitmap bmp = null;

        if (!imageDir.exists()) {
            imageDir.mkdir();
        }

        // 图片尚未生成，不会发送
        boolean success = false;
        if (success) {
            WXImageObject imgObj = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = contentEdit.getText().toString();

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("img");
            req.message = msg;
            req.scene = isShareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);

        }
    }

    /**
     * Shares mapUrl as a web page. The timeline gets the distance and time summary as its title; a
     * chat gets the app name as the title and the note as the description.
     */
    private void shareWebpageToWeChat(boolean isShareToFriends)
    {
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = mapUrl;
        WXMediaMessage mediaMsg = new WXMediaMessage(webpageObj);
        StringBuilder textToShare = new StringBuilder();
        textToShare.append("天翼健走记录分享，本次运动里程").append(runDistance).append("公里，耗时");
        // Only nonzero parts are written: 1:00:30 gives "1时30秒。", all zero gives "0秒。", and
        // 0:25:00 gives "25分" with no closing mark.
        if (hours <= 0 && minutes <= 0 && seconds <= 0) {
            textToShare.append(seconds).append("秒。");
        } else {
            if (hours > 0) {
                textToShare.append(hours).append("时");
            }
            if (minutes > 0) {
                textToShare.append(minutes).append("分");
            }
            if (seconds > 0) {
                textToShare.append(seconds).append("秒。");
            }
        }
        if (isShareToFriends) {
            mediaMsg.title = textToShare.toString();
        } else {
            mediaMsg.title = getResources().getString(R.string.app_name);
            mediaMsg.description = contentEdit.getText().toString();
        }

        Drawable drawable = getResources().getDrawable(R.drawable.v2_yixin_weixin_share_logo);
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        // needRecycle is false because the bitmap belongs to the resource drawable, which can be
        // shared with other users of that resource.
        mediaMsg.thumbData = makeThumbnailBytes(bmp, false);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This transaction id is the bare millisecond count, unlike buildTransactionId, which adds
        // a type prefix.
        req.transaction = System.currentTimeMillis() + "";
        req.message = mediaMsg;
        req.scene = isShareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.sendReq(req);
    }

    /**
     * Reads the body of a GET on path. Only status 200 returns bytes, any other status returns
     * null, and a read that stalls longer than 6 seconds throws.
     */
    public static byte[] downloadBytes(String path) throws Exception
    {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setReadTimeout(6 * 1000);
        if (conn.getResponseCode() == 200) {
            InputStream inputStream = conn.getInputStream();
            byte[] data = readStreamBytes(inputStream);
            inputStream.close();
            return data;
        }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream itself,
     * so a caller's later close is a second close.
     */
    public static byte[] readStreamBytes(InputStream is) throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    /**
     * Draws the top-left square of side min(width, height) into an 80x80 RGB_565 bitmap and
     * returns it as JPEG at quality 100. For example, a 200x120 source uses its left 120x120
     * square.
     */
    private static byte[] makeThumbnailBytes(Bitmap bitmap, boolean needRecycle)
    {
        Bitmap mBitmap = null;
        mBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(mBitmap);
        int width = 0;
        int height = 0;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        Rect rect = new Rect(0, 0, width, height); // old rect
        canvas.drawBitmap(bitmap, rect, new Rect(0, 0, 80, 80), null);

        if (needRecycle)
            bitmap.recycle(); //记得Bitmap释放

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are taken from the stream after compress, so recycling mBitmap afterwards
        // leaves them intact.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        mBitmap.recycle();
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Appends the current millisecond count to type, so two calls in the same millisecond with the
     * same type give the same id. A null type gives just the count.
     */
    private String buildTransactionId(String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that value: 2.675 is
     * stored just below 2.675 and rounds to 2.67. NaN or infinity throws, and the method then
     * returns 0.
     */
    public static final double roundTwoDecimals(double d)
    {
        double two;
        try {
            java.math.BigDecimal bd = new java.math.BigDecimal(d);
            two = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            two = 0d;
        }
        return two;
    }

    // 未选择任何分享方式时显示“保存”，否则显示“保存并分享”
    private void refreshShareButtonText()
    {
        if (shareToJianbuquan || shareToPengyouquan || shareToWeixin || shareToSina || shareToYxPengyouquan || shareToYixin) {
            shareButton.setText("保存并分享");
        } else {
            shareButton.setText("保存");
        }
    }

    /**
     * setIntent makes later getIntent calls see this intent; wxApi then delivers any WeChat
     * callback it carries.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Back mirrors the left button: it asks for confirmation after a run and otherwise closes with
     * the result. Returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 正常退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromOutdoor || isFromIndoor) {
                new AlertDialog.Builder(this).setMessage(R.string.unsaved_and_leave).setCancelable(false).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finishWithResult();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();
            } else {
                finishWithResult();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Starts the timing event for this page; onPause ends it with the same key, so the two calls
     * must stay paired.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        BearingAgent.onResume(this);
        BearingAgent.onEventStart(this, "jz_wcyd_wcyd_jm");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        BearingAgent.onPause(this);
        BearingAgent.onEventEnd(this, "jz_wcyd_wcyd_jm");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * When the main screen or the map screen, both opened with defaultMode, returns REQUEST_CODE,
     * this screen passes the result on and closes too. Weibo SSO results are then forwarded to
     * ssoHandler whenever a login has started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == MainContent.defaultMode && resultCode == MainContent.REQUEST_CODE) {
            setResult(MainContent.REQUEST_CODE);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
        }

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the SSO outcome from loginWeibo; every path clears submitting.
     */
    class WeiboAuthCallback implements WeiboAuthListener
    {
        @Override
        public void onComplete(Bundle values)
        {
            submitting = false;
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            System.out.println("expires_in" + expires_in);
            // expires_in arrives as text; Oauth2AccessToken turns it into the expiry time that
            // isSessionValid checks.
            weiboToken = new Oauth2AccessToken(token, expires_in);
            final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            final String dateStr = format.format(new Date(weiboToken.getExpiresTime()));
            String msg = "认证成功!";
            AppUtils.showToast(getApplicationContext(), msg);
            if (weiboToken.isSessionValid()) {
                try {
                    // Only checks that the Weibo API class can be loaded and logs when it can't;
                    // the post below goes ahead either way.
                    Class<?> clz = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.i(className, "com.weibo.sdk.android.api.WeiboAPI not found");
                }
                // A valid token is stored for later use; an invalid one clears any stored token
                // instead.
                WeiboTokenStore.saveToken(V2SaveAndShareActivity.this, weiboToken);
                showCancelableProgress("正在分享到微博...");

                StatusesAPI api = new StatusesAPI(weiboToken);
                // Outdoor posts append mapUrl directly after the note with no separator; indoor
                // posts send the note alone.
                if (isFromOutdoor) {
                    api.update((contentEdit.getText().toString() + mapUrl), "0", "0", new ShareRequestCallback());
                } else if (isFromIndoor) {
                    api.update(contentEdit.getText().toString(), "0", "0", new ShareRequestCallback());
                }

            } else {
                WeiboTokenStore.clearToken(V2SaveAndShareActivity.this);
            }
        }

        @Override
        public void onWeiboException(WeiboException e)
        {
            submitting = false;
            AppUtils.showToast(getApplicationContext(), "Auth exception : " + e.getMessage());
        }

        @Override
        public void onError(WeiboDialogError e)
        {
            submitting = false;
            AppUtils.showToast(getApplicationContext(), "Auth error : " + e.getMessage());
        }

        @Override
        public void onCancel()
        {
            submitting = false;
            AppUtils.showToast(getApplicationContext(), "Auth cancel.");
        }
    }

    /**
     * Receives the Weibo post result. Each callback switches to the main thread with runOnUiThread
     * because it touches dialogs and toasts. Every callback then goes to the main screen, on
     * success only after the OK tap.
     */
    class ShareRequestCallback implements RequestListener
    {
        @Override
        public void onComplete(String response)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    new AlertDialog.Builder(V2SaveAndShareActivity.this).setCancelable(false).setTitle("分享提示").setMessage("新浪微博分享成功！").setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            goToMainContent();
                        }
                    }).show();
                }
            });
        }

        @Override
        public void onError(WeiboException e)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    AppUtils.showToast(V2SaveAndShareActivity.this, "新浪微博分享失败！");
                    goToMainContent();
                }
            });
        }

        @Override
        public void onIOException(IOException e)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    AppUtils.showToast(V2SaveAndShareActivity.this, "新浪微博分享失败！");
                    goToMainContent();
                }
            });
        }
    }

    /**
     * 监控KeyBoard显示或隐藏的change
     */
    class KeyboardSizeHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // An arg1 of 1 means the layout grew and 2 that it shrank, and a shrink counts as the
            // keyboard opening. For example, a change from 1800 to 1000 sets keyboardShown, and
            // the later change from 1000 to 1800 switches from the text panel back to the first
            // panel.
            switch (msg.what) {
            case V2SaveAndShareActivity.MSG_SUCCESS:
                boolean curShownState = false;
                if (msg.arg1 == 1) {
                    Log.i("V2SaveAndShareActivity", "=========BIGGER");
                } else {
                    Log.i("V2SaveAndShareActivity", "=========SMALLER");
                    curShownState = true;
                }
                // accept keyboard shown change
                if (keyboardShown && !curShownState) {
                    // Only the change from open to closed switches panels, so repeated grow
                    // messages do nothing.
                    switchView(firstLayout, addTextLayout);
                }
                keyboardShown = curShownState;
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    }

}
