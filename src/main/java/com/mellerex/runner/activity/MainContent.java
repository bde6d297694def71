/*
 * Runs the main screen: a sliding side menu whose rows swap fragments into the content area, with
 * GPS track collection and several server checks running in the background. onCreate builds the
 * menu, picks the first fragment from the intent, registers two broadcast receivers and starts GPS
 * updates. It also fires requests for friend requests, app updates and authority codes, whose
 * replies come back as Handler messages that update menu badges or chain further requests. GPS
 * fixes go from locationListener to addLocation, which buffers five fixes to choose a start point
 * and then filters each later fix with isPathNormal before appending it to trackLocations.
 * menuIndex and currentFragment are shared by the menu listener, the back key and the go-to-main
 * receiver, and those places change them together.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.model.TbVisitor;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateReq;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentReq;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentResp;
import cn.mellerex.btsp.mobile.web.message.HasNewEventReq;
import cn.mellerex.btsp.mobile.web.message.HasNewEventResp;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.btsp.mobile.web.message.RunReleaseImageReq;
import cn.mellerex.btsp.mobile.web.message.VisitorReq;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.fragment.AbstractBaseFragment;
import com.mellerex.runner.fragment.BMIFragment;
import com.mellerex.runner.fragment.CompetitionFragment;
import com.mellerex.runner.fragment.FriendFragment;
import com.mellerex.runner.fragment.RunnerRingFragment;
import com.mellerex.runner.fragment.SettingsFragment;
import com.mellerex.runner.fragment.V2HomeFragment;
import com.mellerex.runner.fragment.V2PlanFragment;
import com.mellerex.runner.fragment.V2RunnerLogFragment;
import com.mellerex.runner.fragment.V2ScoreRankFragment;
import com.mellerex.runner.fragment.V2TrackFragment;
import com.mellerex.runner.service.SocketService;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionType;
import unnamed.AddVisitorTask;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.BaiduLocationConverter;
import unnamed.ChannelHelper;
import unnamed.CityListLoader;
import unnamed.DictCatalogue;
import unnamed.FriendRequestListTask;
import unnamed.HasNewCommentTask;
import unnamed.HasNewEventTask;
import unnamed.ImageLoader;
import unnamed.NetCallTask;
import unnamed.NetworkUtils;
import unnamed.CheckUpdateTask;
import unnamed.PreferenceStore;
import unnamed.RequestCode;
import unnamed.RunnerLog;
import unnamed.RunLogTask;
import unnamed.SessionStore;
import unnamed.ShareRunlogDao;
import unnamed.ThreadManager;
import unnamed.VersionConfig;
import unnamed.VersionConfigResp;
import unnamed.VersionConfigTask;

import us.melretix.bearing.BearingAgent;
import us.melretix.bearing.BearingPush;

/**
 * 运动主页面。使用了SlidingMenu，所以具备拖动以显示主菜单的功能。
 */
public class MainContent extends SlidingFragmentActivity implements AbstractBaseFragment.ActionHandler, SocketService.SocketMessageListener, SlidingMenu.OnOpenListener {
	
	/** 定位服务 */
	private LocationManager locationManager;
	/** 广播 */
	public static final String GO_TO_MAIN_ACTION = "GOTOMAIN";
	/** 停止地图定位*/
	public static final String STOP_LOCATION_ACTION = "STOP_LOCATION";
	
	/**
	 * 待处理好友请求数量
	 */
	public static long pendingRequestCount = 0;
	/**
	 * Message codes handled by responseHandler: 2 carries a friend-request count reply, and 10023
	 * and 10024 carry the new-comment and new-event replies. The codes 1111, 1112 and 100000 are
	 * written as literals in the handler.
	 */
	public static final int MSG_FRIEND_COUNT = 2;
	public static final int MSG_NEW_COMMENT = 10023;
	public static final int MSG_NEW_EVENT = 10024;

	public static int defaultMode = 1;
	public static int REQUEST_CODE = 1234;
	
	/**
	 * 进入时要显示的页面标识，来自intent参数extra "enter_into_where"。
	 */
	private String enterWhere;
	
	/** 子界面fragment */
	private AbstractBaseFragment currentFragment;
	/** 主页子界面 */
	private V2HomeFragment homeFragment;
	
	/** 头像 */
	private ImageView avatarView;
	/** 待处理好友请求数量 */
	private TextView friendCountView;
	/** 新评论数量 */
	private TextView newCommentCountView;
	/** 昵称 */
	private TextView nicknameView;
	
	/** 跑者圈新动态标识 */
	private ImageView newEventIcon;
	/** 头像加载器 */
	private ImageLoader avatarLoader;
	/** 当前APP版本号 */
	private String appVersion;
	
	/** 升级弹出框 */
	private Dialog updateDialog;
	/** 升级包信息，用以显示升级对话框。 */
	private ChkUpdateResp updateResp;
	
	/**
	 * Kept so that onCreate does not open a second GPS prompt while one is already showing.
	 */
	private Dialog gpsDialog;
	private final String logTag = "BaseActivity";
	/**
	 * Accepted fixes in arrival order. The last entry is the reference point that isPathNormal
	 * measures the next fix against.
	 */
	private ArrayList<MappsLocation> trackLocations = new ArrayList<MappsLocation>();
	/**
	 * Holds the first five converted fixes. Once it reaches five, addLocation stops adding to it,
	 * so its size also marks that the start point has been chosen.
	 */
	private ArrayList<MappsLocation> firstLocations = new ArrayList<MappsLocation>();
	/** 最新点定位信息 */
	Location lastLocation;
	/**
	 * One PathPoint for each accepted fix, with a zero entry for the first. Their speeds give the
	 * maximum speed that isPathNormal uses to judge later fixes.
	 */
	public List<PathPoint> pathPoints = new ArrayList<PathPoint>();
	/**
	 * Cleared by the 1111 reply whenever arg1 is 1, and by the 1112 reply only when its result
	 * code is 200.
	 */
	boolean requestInFlight = false;
	/** 上传的运动记录。当对应的运动日志ID有效之后再次调用接口以提交运动记录 */
	TbRunRelease pendingRelease = null;
	/** preference store 工具 */
	PreferenceStore prefs;
	/**
	 * Stays -1 until a GetAuthorityVersion reply sets it. fetchAuthorityCodeList sends this value,
	 * and the code-list reply stores it as the local version, so the version reply must arrive
	 * before the list request is made.
	 */
	int dictVersion = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_content);

		// 获取屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		// Screen density as a pixels-per-dp factor, for example 2.0 on a screen with two pixels
		// per dp. It is stored globally in AppConfig.scaleFactor.
		dm = getResources().getDisplayMetrics();
		AppConfig.scaleFactor = dm.density;
		
		avatarLoader = new ImageLoader(getApplicationContext(), "avatar");

		View menuLayoutRoot = getLayoutInflater().inflate(
				R.layout.v2_home_menu, null);
		// All ten menu rows share menuClickListener, which tells them apart by view id.
		menuLayoutRoot.findViewById(R.id.home_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.runnerring_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.runnerlog_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.plan_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.track_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.scorerank_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.bmi_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.competition_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.setting_layout).setOnClickListener(
				menuClickListener);
		menuLayoutRoot.findViewById(R.id.friend_layout).setOnClickListener(
				menuClickListener);
		// The two badges are updated by showFriendCount and by the MSG_NEW_COMMENT reply.
		// newEventIcon below is updated by the MSG_NEW_EVENT reply.
		friendCountView = (TextView) menuLayoutRoot.findViewById(R.id.new_num);
		newCommentCountView = (TextView)menuLayoutRoot.findViewById(R.id.tv_new_comment_num);
		
		avatarView = (ImageView) menuLayoutRoot.findViewById(R.id.base_running_icon_image_heand);
		nicknameView = (TextView) menuLayoutRoot.findViewById(R.id.tv_nickname);
		TbUser tbUser = SessionStore.getTbUser(this);
		// The nickname is set only when a session user exists. onOpen sets it again when the menu
		// opens, subject to its five-second throttle.
		if (tbUser != null) {
			nicknameView.setText(tbUser.getNickname());
		}
		newEventIcon = (ImageView)menuLayoutRoot.findViewById(R.id.iv_new_event);
		avatarLoader.setPlaceholderResId(R.drawable.v2_avatar_def);
		if (tbUser != null && tbUser.getHeadPic()!=null){
			// The URL is saved under "portraitUrl" so that onOpen can compare against it and
			// reload the avatar only when the head picture changes.
			String portraitUrl = "http://203.0.113.10:8901/images/head/"+SessionStore.getTbUser(this).getHeadPic();
			PreferenceStore sp = new PreferenceStore(this);
			sp.saveString("portraitUrl", portraitUrl);
			avatarLoader.display(avatarView, portraitUrl, 0.5f);
		}

		// Sends an asynchronous request whose reply reaches friendListHandler.
		loadFriendRequests();

		/* Create behind view. */
		setBehindContentView(menuLayoutRoot);

		homeFragment = new V2HomeFragment();
		// The extra picks the first page, and menuIndex must match the fragment so that the
		// same-item guard in the menu and the back key behave correctly. For example,
		// "enter_into_jzq" gives index 1 and RunnerRingFragment, while any other value, including
		// null, gives index 0 and the home page.
		enterWhere = getIntent().getStringExtra("enter_into_where");
		if ("enter_into_haoyouyanzheng".equals(enterWhere)) {
			menuIndex=9;
			currentFragment = new FriendFragment();
		} else if ("enter_into_jzq".equals(enterWhere)) {
			menuIndex=1;
			currentFragment = new RunnerRingFragment();
		} else {
			menuIndex=0;
			currentFragment = homeFragment;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();

		// add touch able margin
		SlidingMenu sm = getSlidingMenu();
		// The shadow is 1/40 of the screen width and the behind offset is 1/4. On a screen 1080
		// pixels wide that is 27 px of shadow and 270 px of content left visible while the menu is
		// open.
		sm.setShadowWidth(getWindowManager().getDefaultDisplay().getWidth() / 40);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 4);
		// onOpen runs each time the menu opens and refreshes the menu header and badges.
		sm.setOnOpenListener(this);
		sm.setFadeDegree(0.4f);
		sm.setTouchModeAbove(0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 监听Socket消息
		AppApplication application = (AppApplication) getApplication();
		// Any exception while registering is swallowed so the activity still starts. In that case
		// onMessage receives no socket pushes.
		try {
			application.getSocketService().addMessageListener(this);
		} catch (Exception e) {
		};
		
		// The count is static, so it outlives this activity. A new instance resets it to zero
		// until the friend-request reply or socket messages set it again.
		pendingRequestCount = 0;
		
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// appVersion stays null when the package lookup fails. The update reply (code 100000) then
		// never shows a dialog.
		if (null != packageInfo) {
			appVersion = packageInfo.versionName;
		}
		// 检查更新，每个进程只检查一次
		if (!LoginActivity.updateChecked) {
			// 将升级信息置空
			saveUpdateResp(null);
			// This runs after saveUpdateResp(null) has cleared any stored update info.
			// checkForUpdate sets the process-wide flag before sending, so the check happens once
			// per process even if the request fails.
			checkForUpdate();
		}
        
        // 注册跳转到主页的广播监听
        IntentFilter filter = new IntentFilter(GO_TO_MAIN_ACTION);
		// Both receivers are unregistered in onDestroy, which ties them to this activity's
		// lifetime.
		registerReceiver(goToMainReceiver, filter);
		
		//注册地图停止定位的广播监听
		IntentFilter stopLocationFilter = new IntentFilter(STOP_LOCATION_ACTION);
		registerReceiver(stopLocationReceiver, stopLocationFilter);
		
		// Loads the city list on a plain background thread, without waiting for the result.
		new Thread(new CityListLoader(this)).start();
		
		// 地图服务
		firstLocations.clear();
		trackLocations.clear();
		// GPS updates are requested with a 2000 ms minimum interval and a 2 m minimum distance,
		// and every fix goes to locationListener. onResume later widens this to 30 s and 8 m once
		// track points exist.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 监听位置信息更新
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 2, locationListener );
        
        prefs = new PreferenceStore(this);
        // A negative stored version means no authority codes have been saved yet. The bundled
        // defaults are saved and the version is set to 0, so any server dictionary code above 0
        // later triggers a download in authorityHandler.
        if(prefs.getYoukeVersion() < 0){
        	
            AuthorityManager.saveAuthority(this, AuthorityManager.loadAuthorityFromRaw(this));
        	prefs.setYoukeVersion(0);
        	
        }
        // Visitor info is uploaded only when prefs.isYouke() returns true.
        if (prefs.isYouke()){
        	uploadVisitorInfo();
        }
        
		// Starts the two-step authority refresh: the version request first, then the code list if
		// needed, both handled in authorityHandler.
		fetchAuthorityVersion();
		
		// Shows the GPS prompt when the GPS provider is off and no prompt is currently showing.
		if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& (gpsDialog == null || !gpsDialog.isShowing())) {
			showGpsDialog();
		}
	}
	
	/** 所有主菜单项的点击 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		// The menu is toggled 250 ms after any click. The toggle is queued before the checks
		// below, so it happens even when the item is already current or access is refused.
		@Override
		public void onClick(View menuItem) {
			
			// 点击主菜单选项后，延迟250毫秒再切换菜单
			responseHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						toggle();
					} catch (Exception e) {
						AppLog.error(logTag, e);
					}
				}
			}, 250);
			
			// Home has no same-index guard, so clicking it replaces the content with the same
			// homeFragment instance again.
			if (menuItem.getId() == R.id.home_layout) {
				BearingAgent.onEvent(MainContent.this, "gg_cd_jz_dd");
				menuIndex=0;
				currentFragment = homeFragment;
			
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, homeFragment).commit();
			}else if(menuItem.getId() == R.id.runnerring_layout){
				// This item is gated by checkAuthority with the code "jzq". When that returns
				// false, nothing changes apart from the delayed menu toggle. Opening this page
				// also hides the new-event icon and the comment badge.
				boolean hasAuthority = AuthorityManager.checkAuthority(MainContent.this, "jzq");
				if (hasAuthority){
					if (menuIndex==1){
						return;
					}
					BearingAgent.onEvent(MainContent.this, "gg_cd_jzq_dd");
					menuIndex=1;
					currentFragment = new RunnerRingFragment();
					getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, currentFragment).commit();
					
					newEventIcon.setVisibility(View.GONE);
					newCommentCountView.setVisibility(View.GONE);
				}
			}else if(menuItem.getId() == R.id.runnerlog_layout){
				// Each remaining item returns early when its index is already current, so the page
				// is not recreated. The indexes are 0 V2HomeFragment, 1 RunnerRingFragment, 2
				// V2RunnerLogFragment, 3 V2PlanFragment, 4 V2TrackFragment, 5 V2ScoreRankFragment,
				// 6 BMIFragment, 7 CompetitionFragment, 8 SettingsFragment and 9 FriendFragment.
				if (menuIndex==2){
					return;
				}
				BearingAgent.onEvent(MainContent.this, "gg_cd_rz_dd");
				menuIndex=2;
				currentFragment = new V2RunnerLogFragment();
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, currentFragment).commit();
			}else if(menuItem.getId() == R.id.plan_layout){
				if (menuIndex==3){
					return;
				}
				BearingAgent.onEvent(MainContent.this, "gg_cd_jh_dd");
				
				menuIndex=3;
				currentFragment = new V2PlanFragment();
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, currentFragment).commit();
				
			}else if(menuItem.getId() == R.id.track_layout){
				if (menuIndex==4){
					return;
				}
				
				BearingAgent.onEvent(MainContent.this, "gg_cd_ld_dd");
				
				menuIndex=4;
				currentFragment = new V2TrackFragment();
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, currentFragment).commit();
			}else if(menuItem.getId() == R.id.scorerank_layout){
				// Like the runner-ring item, the score-rank, BMI and friend items are gated by
				// checkAuthority, with the codes "phb", "bmi" and "hy".
				boolean hasAuthority = AuthorityManager.checkAuthority(MainContent.this, "phb");
				if (hasAuthority){
					if (menuIndex==5){
						return;
					}
					
					BearingAgent.onEvent(MainContent.this, "gg_cd_phb_dd");
					
					menuIndex=5;
					currentFragment = new V2ScoreRankFragment();
					getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, currentFragment).commit();
				}
			}else if(menuItem.getId() == R.id.bmi_layout){
				boolean hasAuthority = AuthorityManager.checkAuthority(MainContent.this, "bmi");
				if (hasAuthority){
					if (menuIndex==6){
						return;
					}
					
					BearingAgent.onEvent(MainContent.this, "gg_cd_bmi_dd");
					
					menuIndex=6;
					currentFragment = new BMIFragment();
					getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, currentFragment).commit();
				}
			}else if(menuItem.getId() == R.id.competition_layout){
				if (menuIndex==7){
					return;
				}
				
				BearingAgent.onEvent(MainContent.this, "gg_cd_jzjs_dd");
				
				menuIndex=7;
				currentFragment = new CompetitionFragment();
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, currentFragment).commit();
			}else if(menuItem.getId() == R.id.setting_layout){
				if (menuIndex==8){
					return;
				}
				
				BearingAgent.onEvent(MainContent.this, "gg_cd_sz_dd");
				
				menuIndex=8;
				currentFragment = new SettingsFragment();
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, currentFragment).commit();
			}else if(menuItem.getId() == R.id.friend_layout){
				boolean hasAuthority = AuthorityManager.checkAuthority(MainContent.this, "hy");
				if (hasAuthority){
					if (menuIndex==9){
						return;
					}
					
					BearingAgent.onEvent(MainContent.this, "gg_cd_hy_dd");
					
					menuIndex=9;
					currentFragment = new FriendFragment();
					getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, currentFragment).commit();
				}
			}
		}
	};
	
	/**
	 * The index of the page shown, with 0 meaning home. It is kept in step with currentFragment by
	 * onCreate, the menu listener, onBackPressed and GoToMainReceiver.
	 */
	private int menuIndex = 0;
	
	@Override
	public void onMenuClick() {
		// Toggles the menu and then hides the soft keyboard. If no view has focus, getCurrentFocus
		// returns null and the resulting exception is swallowed.
		toggle();
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	

	/** 各种网络请求响应处理控制器 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies are routed by msg.what. For the event, comment, 1111, 1112 and update cases,
			// an arg1 of 1 marks a delivered reply, and obj holds a Result whose code 200 means
			// the call succeeded, with the response body in getResp.
			switch (msg.what) {
			case MSG_FRIEND_COUNT:
				Result friendRequestResult = (Result)msg.obj;
				if(friendRequestResult!=null){
					FriendRequestListResp friendRequestListResp = (FriendRequestListResp)friendRequestResult.getResp();
					if(friendRequestListResp!=null){
						// A response code equal to AppConfig.resultExpired hands off to
						// session-expiry handling instead of updating the badge. A null Result
						// hides the badge.
						if(AppConfig.resultExpired == friendRequestListResp.getCode()){
							AppUtils.handleSessionExpired(MainContent.this);
						}else{
							pendingRequestCount = friendRequestListResp.getRequestCnt();
							showFriendCount(pendingRequestCount);
						}
					}
				}else{
					friendCountView.setVisibility(View.GONE);
				}
				break;
			case MSG_NEW_EVENT:
				// Any arg1 other than 1 becomes a toast: -3 is a data error, -2 a network failure,
				// -1 an update failure, and any other value a generic failure.
				if (1 == msg.arg1) {
					Result hasNewEventResult = (Result)msg.obj;
					if(hasNewEventResult!=null){
						if(200 == hasNewEventResult.getCode()){
							HasNewEventResp hasNewEventResp = (HasNewEventResp)hasNewEventResult.getResp();
							if (hasNewEventResp != null) {
								// Response code 1 means success here. A num above zero shows the
								// icon, and a null or zero num hides it.
								if (hasNewEventResp.getCode() == 1) {
									Integer num = (Integer) hasNewEventResp.getNum();
									if(num != null && num > 0){
										newEventIcon.setVisibility(View.VISIBLE);
									}else{
										newEventIcon.setVisibility(View.GONE);
									}
									
								}else if (AppConfig.resultExpired == hasNewEventResp.getCode()){
									AppUtils.handleSessionExpired(MainContent.this);
								}
							}
						}
					}
				}else{
					switch (msg.arg1){
					case -3:
						showToast("获取数据错误");
						break;
					case -2:
						showToast("连接网络失败");
						break;
					case -1:
						showToast("获取更新失败");
						break;
					default:
						showToast("更新数据失败");
						break;
					}
				}
				break;
			case MSG_NEW_COMMENT:
				if (1 == msg.arg1) {
					Result hasNewCommentResult = (Result)msg.obj;
					if(hasNewCommentResult!=null){
						if(200 == hasNewCommentResult.getCode()){
							HasNewCommentResp hasNewCommentResp = (HasNewCommentResp)hasNewCommentResult.getResp();
							if (hasNewCommentResp != null) {
								if (hasNewCommentResp.getCode() == 1) {
									Integer num = (Integer) hasNewCommentResp.getNum();
									if(num != null && num > 0){
										newCommentCountView.setVisibility(View.VISIBLE);
										// The badge shows the count as text, so a num of 3 shows
										// "3".
										newCommentCountView.setText(num+"");
									}else{
										newCommentCountView.setVisibility(View.GONE);
									}
								}else if (AppConfig.resultExpired == hasNewCommentResp.getCode()){
									AppUtils.handleSessionExpired(MainContent.this);
								}
							}
						}
					}
				}else{
					switch (msg.arg1){
					case -3:
						showToast("获取数据错误");
						break;
					case -2:
						showToast("连接网络失败");
						break;
					case -1:
						showToast("获取更新失败");
						break;
					default:
						showToast("更新数据失败");
						break;
					}
				}
				break;
			// This reply carries a run log id. The id is written into pendingRelease, and the
			// record is sent again through uploadRunRelease, whose reply comes back as 1112. Any
			// exception is printed, and requestInFlight is still cleared.
			case 1111:
				if (1 == msg.arg1) {
					try {
						Result peopleInfoResult = (Result) msg.obj;
						if (peopleInfoResult != null) {
							if (200 == peopleInfoResult.getCode()) {
								RunLogResp resp = (RunLogResp) peopleInfoResult.getResp();
								int id = resp.getRunLogId();
								// 将返回的runLogId写到运动记录对象里面
								pendingRelease.setRunLogId(id);
								uploadRunRelease(pendingRelease);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					requestInFlight = false;
				}
				break;
			case 1112:
				if (1 == msg.arg1) {
					// On code 200, duplicate run logs matching pendingRelease are removed.
					// requestInFlight is cleared only on this success path.
					Result peopleInfoResult = (Result) msg.obj;
					if (peopleInfoResult != null) {
						if (200 == peopleInfoResult.getCode()) {
							try{
								ShareRunlogDao.deleteDuplicateRunlogs(MainContent.this, pendingRelease);
							}catch(Exception e){
								e.printStackTrace();
							}
							requestInFlight = false;
						}
					}
				}
				break;
			// The update check reply. The response is kept in updateResp; when the local version
			// sorts lower, it is written to the file and the dialog is shown.
			case 100000:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (result != null) {
						updateResp = (ChkUpdateResp) result.getResp();
						// Versions compare component by component as numbers, so "2.9.0"
						// sorts before "2.10.0". The dialog appears only when the local version
						// sorts before the latest one.
						if ((null != appVersion) 
								&& (null != updateResp) 
								&& (null != updateResp.getLatestProductVer())
								&& (0 > compareVersions(appVersion, updateResp.getLatestProductVer()))) {
							// 需要升级
							// 存储升级信息到文件系统
							saveUpdateResp(updateResp);
							// Skips the dialog for an activity that is already finishing.
							if (!MainContent.this.isFinishing()) 
								showUpdateDialog(MainContent.this);
						}
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Receives the FriendRequestListResp itself in obj, not wrapped in a Result, under
	 * GetRequestFriendsList. Code 1 updates the static count and the badge, an expired session
	 * hands off to session-expiry handling, and a null response hides the badge.
	 */
	protected Handler friendListHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(ActionType.GetRequestFriendsList.getValue() == msg.what){
				FriendRequestListResp friendRequestListResp = (FriendRequestListResp)msg.obj;
				if(friendRequestListResp!=null){
					switch (friendRequestListResp.getCode()) {
					case AppConfig.resultExpired:
						AppUtils.handleSessionExpired(MainContent.this);
						break;
					case 1:
						pendingRequestCount = friendRequestListResp.getRequestCnt();
						showFriendCount(pendingRequestCount);
						break;
					default:
						break;
					}
				}else{
					friendCountView.setVisibility(View.GONE);
				}
			}
		}
		
	};
	
	
	/**
	 * A count at or below zero hides the badge: 0 is hidden, while 4 shows "4". The text is set
	 * first in either case.
	 */
	public void showFriendCount(long count){
		friendCountView.setText(count+"");
		// 无待处理请求时隐藏数量
		if (0 >= count) {
			friendCountView.setVisibility(View.GONE);
		} else {
			// 有待处理请求，显示请求数量
			friendCountView.setVisibility(View.VISIBLE);
		}
	}
	
	/** 监听"跳转至主页"的广播 */
	GoToMainReceiver goToMainReceiver = new GoToMainReceiver();
	/**
	 * Socket callback. The work is posted with runOnUiThread because it changes views.
	 */
	@Override
	public void onMessage(final JSONObject msg) {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					// A content of "a,b,3" yields the sub-type "3". With no comma, lastIndexOf
					// returns -1, so the whole string is taken as the sub-type.
					String message = msg.getString("content");
					// The content is a comma-separated string whose last field is the sub-type; the
					// nickname before it may hold commas.
					String requestSubTypeCode = message.substring(message.lastIndexOf(',') + 1); // 子业务类型
					// "3"：新的好友请求
					if("3".equals(requestSubTypeCode)){
						// 好友请求数量加1
						pendingRequestCount ++ ;
						showFriendCount(pendingRequestCount);
					}
				} catch (JSONException e) {
					RunnerLog.debug("handle socket msg exception: " + e.getMessage());
				}
			}

		};

		runOnUiThread(r);
	}
	
	/** 保存升级信息到文件系统 */
	private void saveUpdateResp(ChkUpdateResp updateResp){
		try{
			// Writes the object with Java serialization to the private file "ChkUpdateResp",
			// replacing earlier content. Passing null writes a null object, and failures are only
			// printed.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput("ChkUpdateResp",Context.MODE_PRIVATE));
			out.writeObject(updateResp);
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits both strings on dots and compares them part by part, returning the sign of the first
	 * difference. A missing part counts as "0", so "1.2" equals "1.2.0". Parts that are not both
	 * integers fall back to string order, so "1.0a" against "1.0b" compares "0a" to "0b" and is
	 * negative.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Integer.valueOf(Integer.parseInt(sa)).compareTo(Integer.parseInt(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void checkForUpdate(){
		// The flag is set before the request, so a failed request still counts as checked for this
		// process. The reply reaches responseHandler with what set to 100000, and exceptions are
		// swallowed.
		LoginActivity.updateChecked = true;
		try{
			// 请求检测最新版本
			ChkUpdateReq chkUpdateReq = new ChkUpdateReq();
			chkUpdateReq.setToken(SessionStore.getToken(this));
			chkUpdateReq.setVersion(appVersion);
			chkUpdateReq.setType(1);
			CheckUpdateTask loginCheckTask = 
				new CheckUpdateTask(100000, 
						chkUpdateReq, responseHandler);
			loginCheckTask.start();
		}catch(Exception e){

		}
	}
	/** 请求好友请求列表，重点是请求数量 */
	private void loadFriendRequests() {
		// Needs a session token; the user id is parsed as an int. It asks for page 0 with 10
		// entries, but the badge uses the response's request count rather than the page length.
		Token token = SessionStore.getToken(this);
		if(token!=null){
			FriendRequestListTask task = new FriendRequestListTask(ActionType.GetRequestFriendsList.getValue(), null, friendListHandler);
			Integer pageIndex = 0;// 页码：从零开始
			Integer pageSize = 10;// 每页大小：获取多少条数据
			task.execute(Integer.parseInt(token.getUserId()),pageIndex,pageSize);
		}
	}
	
	/**
	 * The dialog cannot be cancelled, and its message depends on isForceUpdate. Install finishes
	 * this activity and starts DownloadNewVersion with updateResp as an extra. Cancel finishes the
	 * activity only when the update is forced, so a forced update gives no way to stay on this
	 * screen.
	 */
	private void showUpdateDialog(final Activity activity){
		if (updateResp != null) {
			final boolean isForceUpdate = updateResp.isForceUpdate();
			String msg;
			if (isForceUpdate)
				msg = activity.getResources().getString(R.string.alert_dialog_FORCE_UPDATE);
			else
				msg = activity.getResources().getString(R.string.alert_dialog_IS_UPDATE);
			
			updateDialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_menu_help).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("安装", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
							Intent it = new Intent(activity, DownloadNewVersion.class);
							it.putExtra("ChkUpdateResp", updateResp);
							activity.startActivity(it);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (isForceUpdate)
								activity.finish();
						}
					}).create();

			updateDialog.show();
		}
	}
	
	/**
	 * 上传运动信息
	 * @param runRelease
	 */
	private void uploadRunRelease(TbRunRelease runRelease){
		// A null release is only logged. Otherwise the local picture is attached when the
		// map-release flag is set and the file exists, and the request is sent with the current
		// token; its reply returns as 1112.
		if (runRelease == null){
			Log.w(logTag, "runRelease is null");
		}else{	
			RunReleaseImageReq req = new RunReleaseImageReq();
			// 发布地图时附带本地图片
			if (runRelease.getIsReleaseMap() && runRelease != null && runRelease.getUserLocalPicPath() != null) {
				File picFile = new File(runRelease.getUserLocalPicPath());
				if (picFile.exists()) {
					File[] files = {picFile};
					req.setFiles(files);
				}
			}
			req.setToken(SessionStore.getCurrentToken());
			req.setRunRelease(runRelease);
			
			RunLogTask task = new RunLogTask(1112, req,responseHandler);
			task.start();
		}
	}
	
	/** 显示短Toast */
	public void showToast(CharSequence text) {
		AppUtils.showToast(this, text);
	}
	
	public void showLongToast(CharSequence text) {
		AppUtils.showToast(this, text);
	}
	
	/** Back键的处理 */
	@Override
	public void onBackPressed() {
		// Back is handled in this order: an open menu is closed, then a BackInterceptor fragment
		// may consume the key, then any non-home page returns to home with a slide animation. On
		// the home page, the key asks whether to exit.
		if (getSlidingMenu().isMenuShowing()) {
			toggle();
		} else {
			// 预留专用back键处理接口
			if (currentFragment != null && (currentFragment instanceof BackInterceptor)) {
				if (((BackInterceptor) currentFragment).interceptBackPress()) {
					return;
				}
			}
			if(menuIndex!=0){
				menuIndex=0;
				currentFragment = homeFragment;
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				transaction.replace(R.id.content, homeFragment).commit();
			}else{
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.alert_dialog_exit)
				.setPositiveButton(R.string.alert_dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								exitApp();
							}
						})
				.setNegativeButton(R.string.alert_dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								/*
								 * User clicked Cancel button 用户关闭对话框，对话框自动消失
								 */
								dialog.cancel();
							}
						}).show();
			}
		}
	}

	/**
	 * Marks the next start as a first run, turns push off, interrupts the threads that
	 * ThreadManager holds and clears the session, all before the application is terminated and
	 * this activity finishes.
	 */
	public void exitApp(){
		PreferenceStore store = new PreferenceStore(this);
		store.setFirstRun(true);
		BearingPush.setPushNotificationOff(MainContent.this);
		
		ThreadManager.interruptAll();
		SessionStore.clear();
		
		AppApplication.getInstance().onTerminate();
		this.finish();
		AppApplication.getInstance().exitApp();
	}
	
	@Override
	public void onDestroy() {
		// The receivers registered in onCreate are removed. GPS updates are stopped here only if
		// the stop broadcast has not already set locationManager to null.
		unregisterReceiver(goToMainReceiver);
		unregisterReceiver(stopLocationReceiver);
		super.onDestroy();	
		
		if(locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}	
	}

	private void requestNewEventCount(){
    	HasNewEventReq req = new HasNewEventReq();
    	// Both count requests read getTbUser(...).getId(), and onOpen calls them only when a user
    	// exists. Their replies reach responseHandler as MSG_NEW_EVENT and MSG_NEW_COMMENT.
    	req.setUserId(SessionStore.getTbUser(this).getId());
    	AppUtils.prepareRequest(getApplicationContext(), req);
    	
    	HasNewEventTask task = new HasNewEventTask(MSG_NEW_EVENT, req, responseHandler);
    	task.start();
    }
	
	private void requestNewCommentCount(){
    	HasNewCommentReq req = new HasNewCommentReq();
    	req.setUserId(SessionStore.getTbUser(this).getId());
    	req.setType("login");
    	AppUtils.prepareRequest(getApplicationContext(), req);
    	
    	HasNewCommentTask task = new HasNewCommentTask(MSG_NEW_COMMENT, req, responseHandler);
    	task.start();
    }
	
	/**
	 * Zero means the menu has not refreshed yet.
	 */
	private long lastRefreshTime = 0;
	
	@Override
	public void onOpen() {
		
		// 5秒内重复打开菜单不刷新
		if(0==lastRefreshTime){
			lastRefreshTime = System.currentTimeMillis();
		}else{
			long time_tmp = System.currentTimeMillis();
			if(time_tmp-lastRefreshTime < 5000){
				return;
			}else{
				lastRefreshTime = time_tmp;
			}
		}
		
		// Shows the cached friend count; no new friend-request call is made here.
		showFriendCount(pendingRequestCount);
		TbUser tbUser = SessionStore.getTbUser(this);
		if (tbUser != null) {
			nicknameView.setText(tbUser.getNickname());
			if (tbUser.getHeadPic()!=null){
				String portraitUrl = "http://203.0.113.10:8901/images/head/"+SessionStore.getTbUser(this).getHeadPic();
				PreferenceStore sp = new PreferenceStore(this);
				String tmp = sp.getString("portraitUrl", null);
				// The avatar is reloaded only when the stored URL is missing or differs from the
				// current one.
				if (tmp!=null && !portraitUrl.equals(tmp)){
					sp.saveString("portraitUrl", portraitUrl);
					avatarLoader.display(avatarView, portraitUrl, 0.5f);
				}else if (tmp==null){
					sp.saveString("portraitUrl", portraitUrl);
					avatarLoader.display(avatarView, portraitUrl, 0.5f);
				}
			}
		}
		
		if (tbUser != null) {
			requestNewEventCount();
			requestNewCommentCount();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		BearingAgent.onResume(this);
		BearingAgent.onEventStart(this, "gg_cd_cd_jm");
		
		LocationManager loca = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(!loca.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			if (gpsDialog != null && gpsDialog.isShowing()) {
				
			}
		} else {
			// 已有轨迹点时，改为每30秒/8米更新一次定位
            if(null != locationManager && null != trackLocations && trackLocations.size() > 0) {
                locationManager.removeUpdates(locationListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 8, locationListener);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 在 onPause 中记录 onResume 时长 */
		BearingAgent.onPause(this);
		/** 结束当前页面的事件统计 */
		BearingAgent.onEventEnd(this, "gg_cd_cd_jm");
	}
	
	/**
	 * The dialog cannot be cancelled. The positive button opens the system location settings with
	 * request code 1093, and the negative button just dismisses the dialog.
	 */
	public void showGpsDialog(){
		gpsDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.v2_gps_open_title)
				.setMessage(R.string.v2_gps_open_content)
				.setCancelable(false)
				.setPositiveButton(R.string.v2_gps_open_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(myIntent, 1093);
					}
				}).setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();

		gpsDialog.show();
	}
	
	/**
	 * 地图定位停止广播监听
	 */
	StopLocationReceiver stopLocationReceiver = new StopLocationReceiver();
	/**
	 * Removes GPS updates and sets locationManager to null, so onResume and onDestroy skip their
	 * GPS calls afterwards.
	 */
	private class StopLocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (STOP_LOCATION_ACTION.equals(intent.getAction())) {
				//停止地图定位
				if(locationManager != null){
					locationManager.removeUpdates(locationListener);
					locationManager = null;
				}
			}
		}
	}
	
	/** 实现此接口的fragment可在 interceptBackPress 方法中自己处理 back 返回 */
	public interface BackInterceptor {
		/**
		 * Returns true when the fragment has handled the back key itself, which stops
		 * onBackPressed there.
		 */
		boolean interceptBackPress();
	}

	/** 主页菜单中处理接收"跳转至主页"的广播 */
	private class GoToMainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Returns to home like the back key does, but without an animation and without
			// touching the menu.
			if (GO_TO_MAIN_ACTION.equals(intent.getAction())) {
				menuIndex = 0;
				currentFragment = homeFragment;
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, homeFragment).commit();
			}
		}
	}
	
	/**
	 * Converts the fix to a MappsLocation with coordinates as integer millionths of a degree, so
	 * 31.233234 becomes 31233234. The provider name is kept in address. Returns true only when the
	 * point is appended to trackLocations.
	 */
	public boolean addLocation(final Location location) {
		boolean isNormalPoint = false;
		MappsLocation mLocation = new MappsLocation();
		mLocation.latitude = (int) (location.getLatitude() * 1E6);
		mLocation.longitude = (int) (location.getLongitude() * 1E6);
		mLocation.accuracy = location.getAccuracy();
		mLocation.altitude = location.getAltitude();
		mLocation.bearing = location.getBearing();
		mLocation.address = location.getProvider();// 用address字段记录 locationProvider
		mLocation.speed = location.getSpeed();
		mLocation.time = location.getTime();
		
		Log.i("addLoc", "addLoc");
		Log.i("addLoc", "firstLocation.size:" + firstLocations.size());
		Log.i("addLoc", "loc.lat" + mLocation.latitude);
		Log.i("addLoc", "loc.lon" + mLocation.longitude);
		// The first five fixes are buffered, and fixes one to four return false. The fifth
		// replaces mLocation with the chosen start point, which goes through isPathNormal while
		// trackLocations is still empty and is therefore accepted. After that, firstLocations
		// stays at five and this block is skipped.
		if(firstLocations.size() < 5) {
			firstLocations.add(mLocation);
			if(firstLocations.size() < 5) {
				Log.i("addLoc", "addLoc false");
				return isNormalPoint;
			} else {
				mLocation = pickFirstLocation();
				if(mLocation == null) {
					Log.w("addLoc", "======loc null=====");
					firstLocations = new ArrayList<MappsLocation>();
					return isNormalPoint;
				}
			}
		}
		
		// Every later fix must pass the speed and time checks before it joins the track.
		if (isPathNormal(mLocation) == true) {
			trackLocations.add(mLocation);
			isNormalPoint = true;
			Log.i("addLoc", "addLoc true");
		}else{
			Log.i("addLoc", "addLoc false");
		}
		
		return isNormalPoint;
	}

	/**
	 * Both getters return the live lists, not copies.
	 */
	public ArrayList<MappsLocation> getFirstLocations() {
		return firstLocations;
	}

	public ArrayList<MappsLocation> getTrackLocations() {
		return trackLocations;
	}
    
    // 选取前5个点中最稳定的点作为第一个点
    private MappsLocation pickFirstLocation() {
        Log.v("firstLocation", "=======checkFirstFifth:======");
        // Slides a window of three consecutive buffered fixes (indexes 0-2, 1-3 and 2-4 for five
        // fixes) and keeps the window whose two legs sum shortest. For example, legs of
        // 0.010+0.020 km, then 0.005+0.003 km, pick the second window. Its first leg is not
        // shorter, so its middle fix, index 2, is returned.
        double shortestDis = 0;
        DistanceCalculator distance = new DistanceCalculator();
        MappsLocation firstLoc = new MappsLocation();
        for(MappsLocation loc : firstLocations) {
            Log.v("firstLocation", "loc lat:" + loc.latitude +
                    ",lon:" + loc.longitude);
        }
        for(int i = 0; i < firstLocations.size(); i++) {
            if(i + 2 < firstLocations.size()) {
                MappsLocation locA = firstLocations.get(i);
                MappsLocation locB = firstLocations.get(i + 1);
                MappsLocation locC = firstLocations.get(i + 2);
                double dis = distance.getDistance(locA.longitude / 1E6, locA.latitude / 1E6,
                        locB.longitude / 1E6, locB.latitude / 1E6) +
                distance.getDistance(locB.longitude / 1E6, locB.latitude / 1E6,
                        locC.longitude / 1E6, locC.latitude / 1E6);
                Log.v("firstLocation", "loc dis:" + dis);
                // A shortestDis of 0 stands for "nothing yet", so the first window is always taken
                // first. A later window with a total of zero would replace it again.
                if(shortestDis == 0 || dis < shortestDis) {
                    shortestDis = dis;
                    // A tie between the two legs picks the middle fix B.
                    if(distance.getDistance(locA.longitude / 1E6, locA.latitude / 1E6,
                            locB.longitude / 1E6, locB.latitude / 1E6)
                            < distance.getDistance(locB.longitude / 1E6, locB.latitude / 1E6,
                            locC.longitude / 1E6, locC.latitude / 1E6)) {
                        firstLoc = locA;
                    } else {
                        firstLoc = locB;
                    }
                }
            }
        }
        Log.v("firstLocation", "firstLoc lat:" + firstLoc.latitude +
                ",lon:" + firstLoc.longitude);
        return firstLoc;
    }

	// 根据与上一个轨迹点之间的速度和时间间隔判断该点是否可用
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
		// A reported speed of zero is set to 1 on the location itself. The checks below use the
		// speed computed from distance and time instead.
		if(loc.speed == 0) {
		    loc.speed = 1;
		}
		boolean pathNormal = false;
		PathPoint checkPath;
		// With an empty track, the fix is accepted as the first point and a zero PathPoint is
		// recorded for it.
		if(trackLocations.size() - 1 < 0) {
		    checkPath = new PathPoint();
		    checkPath.time = 0;
		    checkPath.distance = 0;
		    checkPath.speed = 0;
		    pathPoints.add(checkPath);
			pathNormal = true;
			Log.v("isPathNormal", "======first loc:=====");
			Log.v("isPathNormal", "time:" + checkPath.time + "s");
			Log.v("isPathNormal", "speed:" + checkPath.speed + "m/s");
			Log.v("isPathNormal", "dis:" + checkPath.distance + "m");
			Log.v("isPathNormal", "accuracy:" + loc.accuracy);
			Log.v("isPathNormal", "============\n\n");
		} else {
		    checkPath = new PathPoint();
            MappsLocation lastLoc = trackLocations.get(trackLocations.size() - 1);
            // Integer division to whole seconds, so a gap of 4999 ms becomes 4 s.
            long time = (loc.time - lastLoc.time)/1000;
            checkPath.time = time;
			
			double maxSpeed = 0;
			DistanceCalculator calculateDis = new DistanceCalculator();
            // getDistance returns kilometres, and multiplying by 1000 gives metres, so speed is in
            // m/s. For example, 50 m in 10 s is 5 m/s.
            double dis = calculateDis.getDistance(lastLoc.longitude / 1E6,
                    lastLoc.latitude / 1E6, loc.longitude / 1E6,
                    loc.latitude / 1E6)*1000;
            checkPath.distance = dis;
			// Computed before the time check. A time of 0 gives an infinite or NaN speed, but such
			// fixes are rejected by the time > 0 branch.
			double speed = dis/time;
			checkPath.speed = speed;
			if(time > 0) {
			    PathPoint path;
			    for(int index = 0; index < pathPoints.size(); index++) {
			        path = pathPoints.get(index);
			        if(path.speed > maxSpeed) {
			            maxSpeed = path.speed;
			        }
			    }
			    // A maximum of zero means no moving point has been recorded yet. The fix is then
			    // rejected above 12 m/s or when under 5 s have passed; for example, 30 m in 4 s is
			    // rejected on time, and 30 m in 6 s (5 m/s) is accepted.
			    if(maxSpeed == 0) {
			        //速度单位为：米/秒
	                if(speed > 12) {
	                    pathNormal = false;
	                    Log.v("isPathNormal", "======speed out of range:=====");
	                    Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
                        Log.v("isPathNormal", "curSpeed:" + speed + "m/s");
                        Log.v("isPathNormal", "accuracy:" + loc.accuracy);
                        Log.v("isPathNormal", "time:" + time + "s");
                        Log.v("isPathNormal", "============\n\n");
	                } else if(time < 5){
	                    pathNormal = false;
	                    Log.v("isPathNormal", "=======time error======");
	                    Log.v("isPathNormal", "time:" + time);
	                    Log.v("isPathNormal", "speed:" + speed + "m/s");
                        Log.v("isPathNormal", "dis:" + dis + "m");
                        Log.v("isPathNormal", "accuracy:" + loc.accuracy);
                        Log.v("isPathNormal", "============\n\n");
	                } else {
	                    pathNormal = true;
	                    // Only accepted fixes add a PathPoint, so pathPoints and trackLocations
	                    // grow together.
	                    pathPoints.add(checkPath);
	                    Log.v("isPathNormal", "======new loc:======");
	                    Log.v("isPathNormal", "time:" + time + "s");
	                    Log.v("isPathNormal", "speed:" + speed + "m/s");
	                    Log.v("isPathNormal", "dis:" + dis + "m");
	                    Log.v("isPathNormal", "accuracy:" + loc.accuracy);
	                    Log.v("isPathNormal", "============\n\n");
	                }
	            } else {
	                // Rejects speeds above 35 m/s, or above five times the maximum when also above
	                // 5 m/s. With a maximum of 2 m/s, 11 m/s is rejected and 9 m/s is accepted.
	                // With a maximum of 0.8, 4.5 m/s is accepted because it is not above 5.
	                if(speed > 35) {
	                    pathNormal = false;
	                    Log.v("isPathNormal", "speed out of range:==========");
	                    Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
	                    Log.v("isPathNormal", "curSpeed:" + speed + "m/s");
	                    Log.v("isPathNormal", "accuracy:" + loc.accuracy);
	                    Log.v("isPathNormal", "time:" + time + "s");
	                    Log.v("isPathNormal", "dis:" + dis + "m");
	                    Log.v("isPathNormal", "============\n\n");
	                } else if(speed > maxSpeed*5&&speed>5) {
	                    pathNormal = false;
	                    Log.v("isPathNormal", "speed out of range:==========");
	                    Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
	                    Log.v("isPathNormal", "curSpeed:" + speed + "m/s");
	                    Log.v("isPathNormal", "accuracy:" + loc.accuracy);
	                    Log.v("isPathNormal", "time:" + time + "s");
	                    Log.v("isPathNormal", "dis:" + dis + "m");
	                    Log.v("isPathNormal", "============\n\n");
	                } else {
	                    pathNormal = true;
	                    pathPoints.add(checkPath);
	                    Log.v("isPathNormal", "new loc:=========");
	                    Log.v("isPathNormal", "maxSpeed:" + maxSpeed + "m/s");
	                    Log.v("isPathNormal", "speed:" + speed + "m/s");
	                    Log.v("isPathNormal", "dis:" + dis + "m");
	                    Log.v("isPathNormal", "time:" + time + "s");
	                    Log.v("isPathNormal", "accuracy:" + loc.accuracy);
	                    Log.v("isPathNormal", "============\n\n");
	                }
	            }
			} else {
			    pathNormal = false;
			    Log.v("isPathNormal", "=======time error======");
			    Log.v("isPathNormal", "time:" + time);
			    Log.v("isPathNormal", "speed:" + speed + "m/s");
			    Log.v("isPathNormal", "dis:" + dis + "m");
                Log.v("isPathNormal", "accuracy:" + loc.accuracy);
                Log.v("isPathNormal", "============\n\n");
			}
		}
		return pathNormal;
	}
	
	/**
	 * One accepted fix relative to the previous one: speed in m/s, time in whole seconds and
	 * distance in metres.
	 */
	public class PathPoint {
	    public double speed;
	    public long time;
	    public double distance;
	}
	
	class DistanceCalculator
	{
	  /**
	   * The equatorial radius of the Earth in metres, as in WGS 84.
	   */
	  private final double earthRadius = 6378137;

	  private double toRadians(double degrees)
	  {
	    return (degrees * Math.PI) / 180;
	  }

	  /**
	   * Haversine formula on the sphere given by earthRadius. The arc in metres is rounded to four
	   * decimals and then divided by 1000, so the result is in kilometres.
	   */
	  public double getDistance(double lng1, double lat1, double lng2, double lat2)
	  {
		/**
		 * 根据经纬度计算2点之间的距离,单位：千米
		 * 
		 * @param lng1
		 *            开始经度
		 * @param lat1
		 *            开始纬度
		 * @param lng2
		 *            结束经度
		 * @param lat2
		 *            结束纬度
		 * @return 距离（单位：千米）
		 */
	    double radLat1 = toRadians(lat1);
	    double radLat2 = toRadians(lat2);
	    double a = radLat1 - radLat2;
	    double b = toRadians(lng1) - toRadians(lng2);
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
	        * Math.pow(Math.sin(b / 2), 2)))
	        * earthRadius;
	    // For example, s = 1234.56789 m rounds to 1234.5679 and is returned as 1.2345679 km.
	    return Math.round(s * 10000) / 10000.0 / 1000;
	  }

	  public void runDemo(String[] args)
	  {
	    // Prints the distance between two fixed sample coordinates, without using args.
	    DistanceCalculator distance = new DistanceCalculator();
	    double dis = distance.getDistance(121.491909, 31.233234, 121.411994, 31.206134);
	    System.out.println("Distance is:" + dis);
	  }
	}
	
	/** 当前定位信息 */
    public final LocationListener locationListener = new LocationListener() {

    	// Each fix is handled on a new thread, synchronized on the activity so that concurrent
    	// fixes update lastLocation and the lists one at a time. Conversion errors are printed,
    	// and a null result is not added.
    	public void onLocationChanged(final Location location) {
    		Log.i("locationListener", "updateLocation");
    		new Thread() {
    			public void run() {
    				synchronized (MainContent.this) {
    				try {
    					if(location == null) {
    						return;
    					}
    					
    					// The raw fix is converted before it is stored and handed to addLocation.
    					lastLocation = BaiduLocationConverter.convertLocation(location);
    				} catch (Throwable e) {
    					e.printStackTrace();
    				}
    				
    				if(lastLocation == null) {
    				} else {
    					if(addLocation(lastLocation) == true){
    					}
    				}			
    				}
    			}
    		}.start();
    	}

        public void onProviderDisabled(String provider) {
        	// Provider now is disabled
        	Log.i("locationListener", "Provider now is disabled..");

        }

        public void onProviderEnabled(String provider) {
        	// Provider now is enabled
        	Log.i("locationListener", "Provider now is enabled..");

        }

        public void onStatusChanged(final String provider, int status, Bundle extras) {
        	Log.i("locationListener", "Provider now is onStatusChanged..");

        }
        
    };
    /** 权限处理类Handler */
	Handler authorityHandler = new Handler() {
		// Handles both authority replies, with msg.what mapped back to an ActionType and obj
		// holding a VersionConfigResp. Only code 1 is acted on, and other codes are ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final Context ctx = MainContent.this;
			ActionType req = ActionType.fromValue(msg.what);

			VersionConfigResp res = (VersionConfigResp) msg.obj;

			switch (req) {
	            case GetAuthorityVersion:
	                if (res != null) {
	                    switch (res.code) {
	                        case 1:
	                            DictCatalogue dictCatalogue = res.dictCatalogue;
	                            if (dictCatalogue != null) {
	                            	dictVersion = dictCatalogue.dictCode;
	                                // A newer server dictionary triggers the list download. With a
	                                // stored 0 and a dictCode of 3, the list is fetched; with a
	                                // stored 3, nothing happens.
	                                if (dictVersion > prefs.getYoukeVersion()) {
	                                	fetchAuthorityCodeList();
	                                }
	                            }
	                            break;
	                        default:
	                    }
	                }
	                break;
	            case GetAuthorityCodeList:
	                if (res != null) {
	                    switch (res.code) {
	                        case 1:
	                            List<VersionConfig> tbVersionConfigList = res.tbVersionConfigList;
	                            if (tbVersionConfigList != null
	                                    && tbVersionConfigList.size() > 0) {
	                            	Map<String,String> authorityCodeMap = new HashMap<String,String>();
	                                for (int i = 0; i < tbVersionConfigList.size(); i++) {
	                                	// Maps each vcode to its status as a string, so a status
	                                	// of 1 becomes "1". The map is saved and the local version
	                                	// advanced only when the list is non-empty, so an empty
	                                	// list leaves the old version in place.
	                                	authorityCodeMap.put(tbVersionConfigList.get(i).vcode, tbVersionConfigList.get(i).status + "");
	                                }
	                                if (authorityCodeMap != null && authorityCodeMap.size() > 0) {
	                                	AuthorityManager.saveAuthority(ctx, authorityCodeMap);
	                                    prefs.setYoukeVersion(dictVersion);
	                                }
	                            }
	                            break;
	                        default:
	                    }
	                }
	                break;
	            default:
	                break;
            }
		}
	};
	private void fetchAuthorityVersion() {
        // Runs only when the network is available, with a null token. The reply reaches
        // authorityHandler as GetAuthorityVersion.
        if (NetworkUtils.isNetworkAvailable(this)) {
        	final String token = null;
            VersionConfigTask task = new VersionConfigTask(ActionType.GetAuthorityVersion.getValue(),
                    token, authorityHandler);
            task.execute(new String[0]);
        }
    }
	/**
     * 获取权限配置信息
     */
    final void fetchAuthorityCodeList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Sends the dictVersion set by the version reply, with type 1. The reply reaches
            // authorityHandler as GetAuthorityCodeList.
            final Integer versionNum = dictVersion;
            final Integer type = 1;
            NetCallTask task = new NetCallTask(ActionType.GetAuthorityCodeList.getValue(), null, authorityHandler);
            task.execute(versionNum, type);
        }
    }
    /**
     * 上传访客信息
     */
	private void uploadVisitorInfo() {
		VisitorReq req = new VisitorReq();

		TbVisitor visitor = new TbVisitor();

		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Collects the device and subscriber ids from TelephonyManager, with meid set only when
		// non-null. The client version falls back to an empty string if the package lookup fails.
		String meid = mTelephonyMgr.getDeviceId();
		if (meid != null) {
			visitor.setMeid(meid);
		}
		String imsi = mTelephonyMgr.getSubscriberId();
		visitor.setIsmiCode(imsi);
		PackageManager manager = getApplicationContext().getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		visitor.setClientVersion(version);
		visitor.setPhoneBand(android.os.Build.BRAND);
		visitor.setPhoneType(android.os.Build.MODEL);
		visitor.setOsType(("Android " + android.os.Build.VERSION.RELEASE));
		// A channel id that is not numeric leaves the source unset; the parse error is only
		// printed.
		String channelId = ChannelHelper.getChannelId(this);
		if (!TextUtils.isEmpty(channelId)) {
			try{
				visitor.setSource(Integer.parseInt(channelId));
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}

		req.setVisitor(visitor);
		// Sends the visitor record under RequestCode.SaveYoukeInfo with responseHandler as the
		// reply target.
		AddVisitorTask addVisitorTask = new AddVisitorTask(RequestCode.SaveYoukeInfo.getValue(), req, responseHandler);
		addVisitorTask.start();
	}
}
