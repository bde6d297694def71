/*
 * Splash screen that starts a loading animation after a delay and tries an automatic login with
 * the stored account and password. The login result comes back through the handler, which stores
 * the user session and push alias and tags, then opens the main screen or falls back to
 * LoginActivity. A successful login also sends a device and login record through the same handler.
 * The timer task, the background tasks and the dialog callbacks all funnel into that handler or
 * into autoLogin.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbNewLoginInfo;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoNewReq;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ChannelHelper;
import unnamed.PreferenceStore;
import unnamed.RequestCode;
import unnamed.SaveLoginInfoTask;
import unnamed.SessionStore;
import unnamed.LoginTask;

import us.melretix.bearing.BearingPush;

public class StartActivity extends AbstractBaseActivity implements OnClickListener {
	/**
	 * Stays null until the timer first fires, so onStop must null-check it before stopping.
	 */
	AnimationDrawable animationDrawable;

	/**
	 * Dispatches on RequestCode values: None starts the animation, Login handles the autoLogin
	 * reply, and LoginInfo handles the uploadLoginInfo reply. arg1 equal to 1 is treated as the
	 * task having produced a Result in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestCode what = RequestCode.fromValue(msg.what);
			switch (what) {

			case None:
				ImageView iv_anim = (ImageView) findViewById(R.id.iv_anim);
				// The drawable set on iv_anim in the layout must be an AnimationDrawable, or this
				// cast throws.
				animationDrawable = (AnimationDrawable) iv_anim.getDrawable();
				animationDrawable.start();

				break;
			case Login:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						UserResp userResp = (UserResp) result.getResp();
						// 加入tbuser信息
						try {
							// A null user skips the session setup but still falls through to the
							// code check below.
							TbUser tUser = userResp.getUser();
							if (tUser != null) {
								Token sessionToken = new Token();
								sessionToken.setMobile(tUser.getName());
								sessionToken.setPassword(tUser.getPwd());
								sessionToken.setUserId(tUser.getId() + "");
								sessionToken.setUserName(tUser.getNickname());
								// The same user is kept in SessionStore as both a Token and the
								// raw TbUser, and copied into helper's preferences, so later
								// screens can read either form.
								SessionStore.put("key_token", sessionToken);
								SessionStore.put("key_tbuser", tUser);

								helper.setUserId(tUser.getId().intValue());
								helper.setNickname(tUser.getNickname());
								helper.setUserName(tUser.getName());
								helper.setUserPsw(tUser.getPwd());
								if (tUser.getWeight() != null) {
									helper.setWeight(tUser.getWeight().toString());
								}
								// 保存服务器返回的token
								String token = userResp.getRetValue();
								AppUtils.saveToken(getApplicationContext(), token);

								// A null flag counts as 0, so privacy is on unless the server
								// sends a non-zero value.
								short forbidRelease = tUser.getIsForbidRelease() == null ? 0 : tUser.getIsForbidRelease();
								boolean privacyOn = forbidRelease == 0;
								helper.saveBoolean("key_is_privacy", privacyOn);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showShortToast("登录失败");
							Intent intent = new Intent(StartActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
							// Leaves the switch, so the code check below never runs after a failed
							// session setup.
							break;
						}

						// Code 1 means the login succeeded: register push identity, open the main
						// screen and log the login; any other code shows the server message and
						// returns to the login page.
						if (userResp.getCode() == 1) {
							String userAccount = helper.getAccount();

							BearingPush.setAlias(StartActivity.this, userAccount);

							String areaStr = PreferenceStore.getInstance(StartActivity.this).getString("key_province_name", "");

							// For this one province the city name is used as the area tag instead,
							// with the city suffix stripped, e.g. "深圳市" becomes "深圳".
							if (areaStr != null && ("广东").equals(areaStr)) {
								areaStr = PreferenceStore.getInstance(StartActivity.this).getString("key_city_name", "");

								if (areaStr.contains("市")) {
									areaStr = areaStr.replace("市", "");
								}

							}

							String userN = "";
							// Only an 11-character account yields a prefix tag, e.g. "12345678901"
							// gives "1234567"; any other length sends an empty tag.
							if (userAccount != null && 11 == userAccount.length()) {
								userN = userAccount.substring(0, 7);

							}

							PackageInfo info = null;
							String version = "";
							try {
								info = getPackageManager().getPackageInfo(getPackageName(), 0);
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
							if (null != info) {
								version = info.versionName;
							}

							// Builds the tag JSON by hand with three categories: area, number
							// prefix and app version name.
							String jsonStr = "{\"tags\":[" + "{\"category\":\"区域\", \"tags\": [\"" + areaStr + "\"]}"

							+ ",{\"category\":\"号段\", \"tags\": [\"" + userN + "\"]}" + ",{\"category\":\"版本号\", \"tags\": [\"" + version + "\"]}" + "]}";

							BearingPush.setTags(StartActivity.this, jsonStr);

							Intent intent = new Intent(StartActivity.this, MainContent.class);
							startActivity(intent);
							// 上传登录成功数据
							uploadLoginInfo();
							finish();
						} else {
							showShortToast(userResp.getMessage());
							Intent intent = new Intent(StartActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}

					} else {
						showShortToast("网络错误");
						Intent intent = new Intent(StartActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					showShortToast("登录失败");
					Intent intent = new Intent(StartActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			// Logging-only result; success or failure never changes navigation.
			case LoginInfo:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						LoginInfoResp resp = (LoginInfoResp) result.getResp();
						if (resp != null && resp.getCode() == 1) {
							AppLog.debug(className, "记录登录日志成功");
						} else {
							AppLog.debug(className, "记录登录日志失败");
						}
					} else {
						AppLog.debug(className, "网络错误");
					}
				} else {
					AppLog.debug(className, "记录登录日志失败");
				}

				break;

			default:
				break;
			}
		}
	};
	/**
	 * A non-daemon timer that fires the single scheduled task in onCreate.
	 */
	private Timer timer = new Timer(false);
	// 定时启动加载动画
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(RequestCode.None.getValue());
		}
	};

	/**
	 * Collects IMSI, user id, phone number, app version, device brand and model, OS string and
	 * channel into a login record. The record is then posted by SaveLoginInfoTask, which replies
	 * to the handler with the LoginInfo code.
	 */
	final void uploadLoginInfo() {
		LoginInfoNewReq req = new LoginInfoNewReq();
		TbNewLoginInfo login_info = new TbNewLoginInfo();
		// IMSI号
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		login_info.setUserId(helper.getUserId());
		login_info.setImsiCode(imsi);
		login_info.setTel(helper.getUserName());
		PackageManager manager = getApplicationContext().getPackageManager();

		// Falls back to "1.0.0" if the package lookup fails.
		String version = "1.0.0";
		try {
			PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		login_info.setClientVersion(version);
		login_info.setPhoneBand(Build.BRAND);
		login_info.setPhoneType(Build.MODEL);
		// Produces values such as "Android 9".
		login_info.setOs("Android " + Build.VERSION.RELEASE);
		String channelId = ChannelHelper.getChannelId(this);
		// The channel id is sent as the source only when it parses as an integer; a non-numeric id
		// leaves the source unset.
		if (!TextUtils.isEmpty(channelId)) {
			try {
				login_info.setSource(Integer.parseInt(channelId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		req.setLoginInfo(login_info);
		new SaveLoginInfoTask(RequestCode.LoginInfo.getValue(), req, handler).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.start_layout);
		super.onCreate(savedInstanceState);

		// Clears the login screen's static update-check flag so the check can run again on this
		// launch.
		LoginActivity.updateChecked = false;

		// Posts None once after 2000 ms, which starts the splash animation on the handler.
		timer.schedule(timerTask, 2000);

	}

	@Override
	public void initViews() {
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		PackageManager manager = getApplicationContext().getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Shows "v" plus the version name, or "v1.0.0" when the lookup failed.
		if (version != null) {
			tv_version.setText("v" + version);
		} else {
			tv_version.setText("v1.0.0");
		}

		// Login starts as soon as the views are set up, so navigation can happen before the
		// delayed animation starts.
		autoLogin();

	}

	@Override
	public void initData() {

	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		String name = helper.getAccount();
		String pwd = helper.getLoginPwd();
		// Only compares against the empty string. With both values present, LoginTask replies to
		// the handler under the Login code; otherwise the user goes straight to the login page.
		if (!"".equals(name) && !"".equals(pwd)) {
			UserReq u = new UserReq();
			TbUser t = new TbUser();
			t.setName(name);
			t.setPwd(pwd);
			u.setUser(t);
			new LoginTask(RequestCode.Login.getValue(), u, handler).start();
		} else {
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Non-cancelable prompt: the positive button opens the system location settings with request
	 * code 0x445, and the negative button retries autoLogin immediately.
	 */
	public void showGpsDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.v2_gps_open_title).setMessage(R.string.v2_gps_open_content).setCancelable(false)
				.setPositiveButton(R.string.v2_gps_open_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivityForResult(myIntent, 0x445);
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						
						autoLogin();
						
					}
				}).create().show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LocationManager systemService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Returning from the location settings retries the login whatever the result code or the
		// GPS state.
		if (0x445 == requestCode) {
			autoLogin();
		}
	}
}
