/*
 * Shows the login screen and runs sign-in, password-reset and update-check requests as background
 * tasks that report back through one Handler. Each reply arrives with msg.what set to a
 * RequestCode value, arg1 as a status (1 means a Result is in obj; -1, -2 and -3 are failure
 * kinds) and obj as the Result. A successful login stores the user in SessionStore and the
 * preference store, sets push alias and tags, opens MainContent and sends a login record before
 * finishing. A CloseReceiver, registered in onCreate and unregistered in onDestroy, lets a
 * broadcast close this screen.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbNewLoginInfo;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateReq;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoNewReq;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import java.io.ObjectOutputStream;

import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ChannelHelper;
import unnamed.CheckUpdateTask;
import unnamed.PreferenceStore;
import unnamed.RequestCode;
import unnamed.ResponseListener;
import unnamed.SaveLoginInfoTask;
import unnamed.SessionStore;
import unnamed.LoginTask;
import unnamed.UserVerifyTask;

import us.melretix.bearing.BearingAgent;
import us.melretix.bearing.BearingPush;

public class LoginActivity extends AbstractBaseActivity implements
		View.OnClickListener, ResponseListener {



	/**
	 * Broadcast action that CloseReceiver listens for; sending it finishes this activity.
	 */
	public static final String CLOSE_ACTIVITY_ACTION = "CLOSE_ACTIVITY";
	
	private TextView forgetPwdView;
	private EditText mobileEdit;
	private EditText passwordEdit;
	private Button registerButton;
	private Button loginButton;
	private Button youkeButton;
	
	/**
	 * Set from the edit boxes by validateAndLogin and read back by the Login reply, so the token
	 * and push alias use what was typed.
	 */
	String mobile;
	String password;
	
	EditText dialogInput;
	/**
	 * Number typed into the forgot-password dialog; reused when the reset reply opens
	 * ResetPassWordActivity.
	 */
	String resetMobile;
	PreferenceStore userPrefs = null;
	
	String versionName;
	
	public static final int REQUEST_VERSION_TYPE = 1;
	/**
	 * Static, so once set by checkUpdate it stays true for the rest of the process and later
	 * instances skip the update check.
	 */
	public static boolean updateChecked = false;
	
	private Dialog updateDialog;
	ChkUpdateResp chkUpdateResp;
	
	CloseReceiver closeReceiver = new CloseReceiver();
	
	public static final int REQUEST_TIMEOUT = 100000;
	
	/**
	 * Created with the activity, so it binds to that thread's looper and every task reply is
	 * handled on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			RequestCode rc = RequestCode.fromValue(msg.what);
			switch (rc) {
			case Login:
				if (1 == msg.arg1) {

					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						UserResp userResp = (UserResp) result.getResp();
						try {
							TbUser tUser = userResp.getUser();
							// Failures inside this block are only printed, so the flow still
							// reaches the reply-code check below.
							if (tUser != null) {
								Token sessionToken = new Token();
								sessionToken.setMobile(mobile);
								sessionToken.setPassword(password);
								sessionToken.setUserId(tUser.getId() + "");
								sessionToken.setUserName(tUser.getNickname());

								SessionStore.put("key_token", sessionToken);
								SessionStore.put("key_tbuser", tUser);
	
								userPrefs.setUserId(tUser.getId().intValue());
								userPrefs.setNickname(tUser.getNickname());
								userPrefs.setUserName(tUser.getName());
								userPrefs.setUserPsw(tUser.getPwd());

								//获取保存的token
								String token = userResp.getRetValue();
								AppUtils.saveToken(getApplicationContext(), token);

								if (tUser.getWeight() != null) {
									userPrefs.setWeight(String.valueOf(tUser.getWeight()));
								}
								// A missing value or 0 gives true; any other value, such as 1,
								// gives false.
								boolean isPrivacy = tUser.getIsForbidRelease() == null ? true : tUser.getIsForbidRelease() == 0 ? true : false;
								userPrefs.saveBoolean("key_is_privacy", isPrivacy);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (userResp.getCode() == 1) {
							// 用户登录成功,进入跑步主页面
							
							BearingPush.setAlias(LoginActivity.this, mobile); //设置预警推送的别名
							
							//设置标签
							String provinceSP = PreferenceStore.getInstance(LoginActivity.this).getString("key_province_name", "");
				    		String areaStr = provinceSP;
							// For this province the city name is used as the area tag instead,
							// with "市" removed, so "广州市" becomes "广州".
							if (provinceSP != null && "广东".equals(provinceSP)) {
								//广东省
								String citySP = PreferenceStore.getInstance(LoginActivity.this).getString("key_city_name", "");
				    			if (citySP.contains("市")){
				    				areaStr = citySP.replace("市", "");
				    			} else {
				    				areaStr = citySP;
				    			}
							}
							
							String hao = "";
							// Only an 11-digit number yields a prefix; "13812345678" gives
							// "1381234", anything else leaves the tag empty.
							if (mobile != null && 11 == mobile.length()) {
								hao = mobile.substring(0,7);
							}
							String version = "";
							if (versionName != null) {
								version = versionName;
							}
							
							StringBuilder sBuilder = new StringBuilder();
							// Builds one JSON object with three categories, each holding a single
							// tag: area, number prefix and app version.
							String tagString = sBuilder
					         		.append("{\"tags\":[")
					         		.append("{\"category\":\"区域\", \"tags\": [\"").append(areaStr)
					         		.append("\"]}")
					         		
					         		.append(",{\"category\":\"号段\", \"tags\": [\"").append(hao)
					         		.append("\"]}")
					         		
					         		.append(",{\"category\":\"版本号\", \"tags\": [\"").append(version)
					         		.append("\"]}")
					         		.append("]}")
					         		.toString();
							BearingPush.setTags(LoginActivity.this, tagString); //设置方向推送的标签
							
							
							userPrefs.setYouke(false);
							
							Intent intent = new Intent(LoginActivity.this,
									MainContent.class);
							// Clears activities above an existing MainContent instead of stacking
							// another one on top.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 防止登录活动重复启动
							startActivity(intent);
							
							LoginInfoNewReq req = new LoginInfoNewReq();
							
							TbNewLoginInfo login_info = new TbNewLoginInfo();
							//获取IMSI
							TelephonyManager mTelephonyMgr = (TelephonyManager) LoginActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
							// Needs phone-state permission; this IMSI goes into the login record
							// sent below.
							String imsi = mTelephonyMgr.getSubscriberId();
							login_info.setUserId(userPrefs.getUserId());
							login_info.setImsiCode(imsi);
							
							login_info.setTel(userPrefs.getUserName());
							login_info.setClientVersion(versionName);
							login_info.setPhoneBand(android.os.Build.BRAND); // 手机品牌，例如：
																				// HTC
							login_info.setPhoneType(android.os.Build.MODEL); // 手机型号（MODEL），例如：
																				// HTC Desire
							login_info.setOs("Android " + android.os.Build.VERSION.RELEASE);
							
							String channelId = ChannelHelper.getChannelId(LoginActivity.this);
							// A channel id that is not numeric is only printed, so the record is
							// sent without a source.
							if (!TextUtils.isEmpty(channelId)) {
								try {
									login_info.setSource(Integer.parseInt(channelId)); // 来源
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							req.setLoginInfo(login_info);
							// The reply comes back on this same handler under LoginInfo, where it
							// is only logged.
							SaveLoginInfoTask saveLoginInfoTask = new SaveLoginInfoTask(RequestCode.LoginInfo.getValue(), req, handler);
							saveLoginInfoTask.start();
							
							LoginActivity.this.finish();
							
						} else {
							showShortToast(userResp.getMessage());
						}
					} else {
						showShortToast("网络错误");
					}
				} else if (-1 == msg.arg1) {
					showShortToast("登录失败，请检查账号密码");
					Log.d("aaaa", msg.arg1 + "");
				} else if (-2 == msg.arg1) {
					showShortToast("获取数据失败，请检查网络");
				} else if (-3 == msg.arg1) {
					showShortToast("获取数据失败");
				} else {
					showShortToast("获取数据失败");
				}
				// Reached on every status branch, so the progress shown by validateAndLogin is
				// always dismissed.
				dismissProgress();
				break;
			case ResetPwd:
				if (1 == msg.arg1) {
					
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						VerifyCodeResp verifyResp = (VerifyCodeResp) result.getResp();
						if (verifyResp.getCode() == 1) {
							// 跳转到密码修改页面
							Intent intent = new Intent(LoginActivity.this,
									ResetPassWordActivity.class);
							Bundle bundle = new Bundle();
							// ResetPassWordActivity receives the number under the key "search".
							bundle.putString("search", resetMobile);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							showShortToast(verifyResp.getMessage());
						}
					} else {
						showShortToast("网络错误");
					}
				} else if (-1 == msg.arg1) {
					showShortToast("登录失败，请检查账号密码");
					Log.d("aaaa", msg.arg1 + "");
				} else if (-2 == msg.arg1) {
					showShortToast("获取数据失败，请检查网络");
				} else if (-3 == msg.arg1) {
					showShortToast("获取数据失败");
				} else {
					showShortToast("获取数据失败");
				}
				dismissProgress();				
				
				break;
				
			case NewVersion:
				if (1 == msg.arg1) {
					
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						chkUpdateResp = (ChkUpdateResp) result.getResp();
						if (versionName != null && chkUpdateResp != null && chkUpdateResp.getLatestProductVer() != null) {
							// Prompts only when the running version is strictly older than the
							// latest one; the response is saved first so the stored copy matches
							// the dialog.
							if(compareVersion(versionName, chkUpdateResp.getLatestProductVer())<0){
								saveChkUpdateResp(chkUpdateResp);
								// Skips the dialog if the activity is already closing, since the
								// reply can arrive after finish.
								if (!isFinishing()) {
									showUpdateDialog(LoginActivity.this);
								}
							}
						}
					}
				}
				break;
				
			case LoginInfo:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						LoginInfoResp loginInfoResp = (LoginInfoResp) result.getResp();
						if (loginInfoResp != null && loginInfoResp.getCode() == 1) { 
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.v2_activity_login);
		super.onCreate(savedInstanceState);
		
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (info != null) {
			versionName = info.versionName;
		}
		
		// Clears the stored update response before asking again, so an older copy does not outlive
		// this check.
		if(!updateChecked){
			saveChkUpdateResp((ChkUpdateResp) null);
			checkUpdate();
		}
		
		IntentFilter filter = new IntentFilter(CLOSE_ACTIVITY_ACTION);
		registerReceiver(closeReceiver, filter);
	}
	
	@Override
	public void initViews() {
		((TextView)findViewById(R.id.tv_title)).setBackgroundResource(R.drawable.v2_title_login);
		
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		
		passwordEdit = (EditText) findViewById(R.id.et_password);
		forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
		forgetPwdView.setOnClickListener(this);
		
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
		youkeButton = (Button) findViewById(R.id.btn_youke);
		youkeButton.setOnClickListener(this);
		
		userPrefs = this.getHelper();		
		
		// Prefills the form with the account and password that validateAndLogin saved on the last
		// attempt.
		mobile = userPrefs.getAccount();
		password = userPrefs.getLoginPwd();
		mobileEdit.setText(mobile);
		passwordEdit.setText(password);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login: // 登陆按钮
			BearingAgent.onEvent(this, "dl_dl_dl_dd");
			validateAndLogin();
			break;

		case R.id.tv_forget_pwd: // 修改密码
			BearingAgent.onEvent(this, "dl_dl_wjmm_dd");
			showForgetPwdDialog();
			break;
		case R.id.btn_register:
			BearingAgent.onEvent(this, "dl_dl_zc_dd");
			Intent in = new Intent(LoginActivity.this,
                    UserRegisterActivity.class);
			startActivity(in);
			break;
		case R.id.btn_youke:
			// Signs in without a network call by storing a fixed placeholder user in the session
			// and preferences and setting the youke flag to true.
			TbUser tUser = new TbUser(-1, "", "", "游客");
			Token to = new Token();
			to.setMobile(tUser.getName());
			to.setPassword(tUser.getPwd());
			to.setUserId(tUser.getId() + "");
			to.setUserName(tUser.getNickname());

			SessionStore.put("key_token", to);
			SessionStore.put("key_tbuser", tUser);

			userPrefs.setUserId(tUser.getId());
			userPrefs.setNickname(tUser.getNickname());
			userPrefs.setUserName(tUser.getName());
			userPrefs.setUserPsw(tUser.getPwd());
			userPrefs.setYouke(true);
			Intent intent = new Intent(LoginActivity.this, MainContent.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 防止登录活动重复启动
			startActivity(intent);
			
			LoginActivity.this.finish();
			
			break;

		default:
			break;
		}
	}

	/**
	 * 登陆时，验证输入是否合法
	 */
	private void validateAndLogin() {
		// Checks run in order: mobile not empty, password not empty, then mobile exactly 11
		// characters; the first failure shows a toast and stops.
		mobile = mobileEdit.getText().toString();
		if (AppUtils.isEmpty(mobile)) {
			AppUtils.showToast(this, "请输入手机号码");
			return;
		}

		password = passwordEdit.getText().toString();
		if (AppUtils.isEmpty(password)) {
			AppUtils.showToast(this, "请输入密码");
			return;
		}
		
		if(mobile.length() != 11){
			AppUtils.showToast(this, "请输入正确的手机号码");
			return;
		}
			

		// Saved before the request is sent, so the credentials are kept even if the login fails.
		userPrefs.setAccount(mobile);
		userPrefs.setLoginPwd(password);
		
		UserReq userReq = new UserReq();
		
		TbUser tbUser = new TbUser();
		tbUser.setName(mobile);
		tbUser.setPwd(password);
		userReq.setUser(tbUser);
		
		// The result returns to handler under RequestCode.Login, which dismisses the progress
		// started just below.
		LoginTask userLoginTask = new LoginTask(RequestCode.Login.getValue(), userReq, handler);
		userLoginTask.start();
		
		showProgress("正在登录中，请稍候");
	}
	
	/**
	 * 显示忘记密码对话框
	 */
	private void showForgetPwdDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);        
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_edit, null);
        dialog.setView(layout);
        // Kept in a field because the positive-button listener reads it after the dialog is built.
        dialogInput = (EditText) layout.findViewById(R.id.searchC);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 忘记密码 电话
				resetMobile = dialogInput.getText().toString();

				requestVerifyCode();
			}
		});
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消
			}
		});
        dialog.show();
	}
	
	private void requestVerifyCode() {
		// Only a number accepted by AppUtils.isPhoneNumber starts the request; the reply is
		// handled under ResetPwd.
		if (AppUtils.isPhoneNumber(resetMobile)) {
			Token token = new Token();
			token.setMobile(resetMobile);

			VerifyCodeReq ve = new VerifyCodeReq();
			ve.setToken(token);
			ve.setSendMsg(true);
			
			new UserVerifyTask(RequestCode.ResetPwd.getValue(), ve, handler).start();
			
			showProgress("正在获取验证码，请稍候");
			
		} else {
			showShortToast("请输入正确的电信手机号码");
		}
	}
	
	/**
	 * Serializes the response, or null, to the private app file "ChkUpdateResp", overwriting any
	 * earlier copy; errors are only printed.
	 */
	private void saveChkUpdateResp(ChkUpdateResp chkUpdateResp){
		try {
			ObjectOutputStream out = new ObjectOutputStream(this.openFileOutput("ChkUpdateResp", MODE_PRIVATE));
			out.writeObject(chkUpdateResp);		
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * Compares dot-separated parts one by one, padding the shorter version with "0": "1.2" vs
	 * "1.10" gives a negative value (2 < 10), and "1.2" vs "1.2.0" gives 0. A part that is not a
	 * number on either side falls back to string order, so "1a" vs "1b" is negative.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	@Override
	public void initData() {}

	@Override
	public void onResult(String dataKey, int result, Object data) {}
	
	/**
	 * 请求检查版本更新
	 */
	private void checkUpdate() {

		// Set before the request is built, so the check is marked done even if building or
		// starting the task throws, and that exception is swallowed.
		updateChecked = true;
		
		try {
			ChkUpdateReq req = new ChkUpdateReq();
			req.setToken(SessionStore.getToken(this));
			req.setVersion(versionName);
			req.setType(REQUEST_VERSION_TYPE);
			
			new CheckUpdateTask(RequestCode.NewVersion.getValue(), req, handler).start();
		} catch (Exception exception) {
		}
	}

	
	private void showUpdateDialog(final Activity activity){
		if (chkUpdateResp != null) {
			final boolean isForceUpdate = chkUpdateResp.isForceUpdate();
			String msg;
			if (isForceUpdate){
				msg = activity.getResources().getString(R.string.alert_dialog_FORCE_UPDATE);
			}else {
				msg = activity.getResources().getString(R.string.alert_dialog_IS_UPDATE);
			}
			// Not cancelable, so only the buttons dismiss it; install finishes the screen and
			// starts DownloadNewVersion with the response as an extra.
			updateDialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_menu_help).setMessage(msg).setCancelable(false).setPositiveButton("安装", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					activity.finish();
					
					Intent it = new Intent(activity, DownloadNewVersion.class);
					it.putExtra("ChkUpdateResp", chkUpdateResp);
					activity.startActivity(it);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// For a forced update, declining also closes the screen.
					if (isForceUpdate) {
						activity.finish();
					}
				}
			}).create();// 创建
			updateDialog.show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Starts a timed page event that onPause ends under the same id.
		BearingAgent.onEventStart(this, "dl_dl_dly_jm");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "dl_dl_dly_jm");
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	private class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
            if (CLOSE_ACTIVITY_ACTION.equals(intentAction)) {
            	LoginActivity.this.finish();
            }
		}
		
	}
}
