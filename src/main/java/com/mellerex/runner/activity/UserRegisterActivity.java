/*
 * Runs the phone-number sign-up screen: it checks the mobile, nickname, password and SMS code
 * fields, asks the server to send a verification code, and submits the new user. Clicks go through
 * onClick to requestVerifyCode or onSubmitClick. Each network task posts its reply to the shared
 * handler, which branches on the request code. The codeCounting flag and the Chronometer countdown
 * are shared by the click path, the tick listener and the handler, which stops the countdown when
 * a send fails. A successful registration stores the session, starts a login-record request, opens
 * ProfileActivity and finishes this screen.
 */
package com.mellerex.runner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbNewLoginInfo;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.UserHeadReq;
import cn.mellerex.btsp.mobile.web.message.UserHeadResp;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoNewReq;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ChannelHelper;
import unnamed.LengthLimitFilter;
import unnamed.LengthLimitFilter.OnLimitListener;
import unnamed.RequestCode;
import unnamed.ResponseListener;
import unnamed.SaveLoginInfoTask;
import unnamed.SaveUserHeadTask;
import unnamed.SessionStore;
import unnamed.VerifyCodeTask;

import us.melretix.bearing.BearingAgent;

/**
 * 用户注册
 */
public class UserRegisterActivity extends AbstractBaseActivity implements OnClickListener, ResponseListener {

	private EditText etMobile;
	/**
	 * Trimmed mobile number, written by validateInput and requestVerifyCode and read when the SMS
	 * request and the registration user are built.
	 */
	private String mobile;

	private EditText etNickname;
	private String nickname;

	private EditText etPassword;
	/**
	 * Trimmed copies filled by validateInput; passwordRe is only compared with password and is
	 * never sent.
	 */
	private String password;
	private EditText etPasswordRe;
	private String passwordRe;

	private EditText etVerifyCode;
	private String verifyCode;
	private Button btnSubmit;
	/**
	 * The get-code button is a Chronometer, so its own ticks drive the 60-second countdown label.
	 */
	Chronometer btnGetVerifyCode;
	private Button btnLeft;
	private TextView tvToast;
	/**
	 * True from the moment a code request is sent until the countdown reaches zero or the handler
	 * sees a failed send; while true, tapping the button only reports the remaining seconds.
	 */
	boolean codeCounting;

	/**
	 * Size and left padding of the mobile field, captured on its first pre-draw; viewPadding is
	 * reapplied after each background swap in the focus listener.
	 */
	private int viewWidth;
	private int viewHeight;
	private int viewPadding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v2_activity_register);
		super.onCreate(savedInstanceState);
		// Starts false so the first tap on the get-code button sends a request rather than
		// reporting a wait.
		codeCounting = false;
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.v2_title_register);
		tvToast = (TextView) findViewById(R.id.tv_toast);

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		etMobile = (EditText) findViewById(R.id.et_mobile);
		// Zeroing both sizes makes lockViewSize take a fresh measurement on its first pre-draw.
		viewWidth = 0;
		viewHeight = 0;
		lockViewSize(etMobile);
		// On focus loss the number is checked: empty and malformed input each show their own
		// message in tvToast and switch to the error background. On focus gain any visible message
		// is hidden and the normal background is restored. Padding is set again after each
		// setBackgroundResource because a new background drawable can replace the view's padding.
		etMobile.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String mobile = etMobile.getText().toString();
					if (AppUtils.isEmpty(mobile)) {
						tvToast.setVisibility(View.VISIBLE);
						tvToast.setText("手机号码是必填项哦，亲！");
						v.setBackgroundResource(R.drawable.v2_et_bg_error);
						v.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
					} else if (!AppUtils.isPhoneNumber(mobile)) {
						tvToast.setVisibility(View.VISIBLE);
						v.setBackgroundResource(R.drawable.v2_et_bg_error);
						v.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
						tvToast.setText("请输入正确的手机号码，亲！");
					}
				} else {
					// Reports the focus event key; the other fields below do the same with their
					// own keys.
					BearingAgent.onEvent(UserRegisterActivity.this, "dl_zc_sjhm_dd");
					if (tvToast.getVisibility() == View.VISIBLE) {
						tvToast.setVisibility(View.INVISIBLE);
						v.setBackgroundResource(R.drawable.v2_et_bg_selector);
						v.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
					}
				}
			}
		});

		etNickname = (EditText) findViewById(R.id.et_nickname);
		// The limit listener only shows a toast when the filter signals its limit; validateInput
		// still rejects trimmed nicknames over 16 characters.
		LengthLimitFilter filter = new LengthLimitFilter(16);
		filter.setOnLimitListener(new OnLimitListener() {

			@Override
			public void onLimitReached() {
				AppUtils.showToast(getApplicationContext(), "昵称不能超过8个汉字哦！");
			}
		});
		InputFilter[] filters = { filter };
		etNickname.setFilters(filters);
		etNickname.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					BearingAgent.onEvent(UserRegisterActivity.this, "dl_zc_nc_dd");
				}
			}
		});

		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					BearingAgent.onEvent(UserRegisterActivity.this, "dl_zc_mm_dd");
				}
			}
		});
		etPasswordRe = (EditText) findViewById(R.id.et_password_re);
		etPasswordRe.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					BearingAgent.onEvent(UserRegisterActivity.this, "dl_zc_mmqr_dd");
				}
			}
		});

		etVerifyCode = (EditText) findViewById(R.id.et_verify);
		etVerifyCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					BearingAgent.onEvent(UserRegisterActivity.this, "dl_zc_dxyzm_dd");
				}
			}
		});
		// Starts with the idle label; codeTickListener rewrites it on every tick while counting.
		btnGetVerifyCode = (Chronometer) findViewById(R.id.btn_get_verfidy_code);
		btnGetVerifyCode.setText("获取验证码");
		btnGetVerifyCode.setOnChronometerTickListener(codeTickListener);
		btnGetVerifyCode.setOnClickListener(this);

	}

	/**
	 * 首次绘制前记录控件尺寸与内边距，并固定其宽高
	 */
	private void lockViewSize(final View view) {
		final View v = view;
		ViewTreeObserver vto = v.getViewTreeObserver();

		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The zero check keeps any earlier measurement; because initViews zeroes both
				// first, this pass records the field's measured size and takes its left padding as
				// the single padding value.
				if (viewWidth == 0 && viewHeight == 0) {
					viewWidth = v.getMeasuredWidth();
					viewHeight = v.getMeasuredHeight();
					viewPadding = v.getPaddingLeft();
				}
				// Pinning width and height to the measured values keeps the field the same size
				// when its background is swapped.
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = viewWidth;
				lp.height = viewHeight;
				v.setLayoutParams(lp);
				ViewTreeObserver vto_tmp = v.getViewTreeObserver();
				// Removing the listener makes this a one-time fix-up; returning true lets the
				// pending draw go ahead.
				vto_tmp.removeOnPreDrawListener(this);
				return true;
			}

		});
	}

	OnChronometerTickListener codeTickListener = new OnChronometerTickListener() {

		@Override
		public void onChronometerTick(Chronometer chronometer) {
			// Seconds left are 60 minus the whole seconds since the base set in doSendMobileMsg.
			// For example, 15,400 ms after the send, 15400 / 1000 is 15, so the label reads
			// 45秒....
			int time = 60 - (int) ((System.currentTimeMillis() - btnGetVerifyCode.getBase()) / 1000);
			// At 60 seconds or later the count ends: the flag is cleared so the next click sends a
			// new request, and the idle label returns.
			if (time <= 0) {
				codeCounting = false;
				btnGetVerifyCode.stop();
				btnGetVerifyCode.setText("获取验证码");
			} else {
				btnGetVerifyCode.setText(String.valueOf(time) + "秒...");
			}

		}
	};

	@Override
	public void onResult(String dataKey, int result, Object data) {
		// 暂时没有用上
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				// 返回
				finish();
				break;

			case R.id.btn_submit:
				// 提交注册信息
				BearingAgent.onEvent(this, "dl_zc_jj_dd");
				onSubmitClick();
				break;

			case R.id.btn_get_verfidy_code:
				// 请求验证码
				BearingAgent.onEvent(this, "dl_zc_hqyzm_dd");
				// While counting, the remaining seconds are worked out from the timer base and shown
				// in the toast.
				if (codeCounting) {
					int time = 60 - (int) ((System.currentTimeMillis() - btnGetVerifyCode.getBase()) / 1000);
					showShortToast("还要" + time + "秒才能再次获取验证码哦，亲");
				} else {
					requestVerifyCode();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Registration is submitted only when validateInput passes, which also refreshes the mobile,
	 * nickname and password fields that submitRegistration reads.
	 */
	private void onSubmitClick() {
		if (validateInput()) {
			submitRegistration();
		}
	}

	/**
	 * 验证输入
	 */
	private boolean validateInput() {
		boolean isValid = false;
		mobile = etMobile.getText().toString().trim();
		nickname = etNickname.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		passwordRe = etPasswordRe.getText().toString().trim();
		verifyCode = etVerifyCode.getText().toString().trim();

		// Confirm password is not part of the required check; an empty confirmation fails the
		// equality test below instead.
		if (!AppUtils.isEmpty(nickname) && !AppUtils.isEmpty(password) && !AppUtils.isEmpty(mobile) && !AppUtils.isEmpty(verifyCode)) {
			// Checks run in this order and only the first failure is shown. For example,
			// mismatched passwords report the mismatch even if the password is also under six
			// characters.
			if (!passwordRe.equals(password)) {
				showShortToast("两次密码输入不一致哦。亲！");
			} else if (nickname.length() > 16) {
				showShortToast("昵称最多16个字符哦，亲！");
			} else if (password.length() < 6) {
				showShortToast("密码不能低于六位哦，亲！");
			} else if (!AppUtils.isPhoneNumber(mobile)) {
				showShortToast("请输入正确的手机号码，亲！");
			} else {
				isValid = true;
			}
		} else {
			showShortToast("手机，验证码，昵称和密码都是必填项哦。亲！");
		}
		return isValid;
	}

	/**
	 * 验证手机号后获取验证码
	 */
	private void requestVerifyCode() {
		// Reads the number afresh, so a code can be requested before the rest of the form is
		// filled; the value is kept in mobile for doSendMobileMsg.
		mobile = etMobile.getText().toString().trim();
		if (AppUtils.isEmpty(mobile)) {
			showShortToast("没有手机号不能获取验证码哦，亲！");
		} else if (!AppUtils.isPhoneNumber(mobile)) {
			showShortToast("请输入正确的手机号码，亲！");
		} else {
			// 直接发送验证码
			doSendMobileMsg();
		}
	}

	/**
	 * 请求服务器发送验证码短信
	 */
	private void doSendMobileMsg() {
		VerifyCodeReq req = new VerifyCodeReq();
		Token token = new Token();
		token.setMobile(mobile);
		req.setToken(token);
		req.setSendMsg(true);
		// The reply arrives in handler under the GetVerify code.
		new VerifyCodeTask(RequestCode.GetVerify.getValue(), req, handler).start();
		showShortToast("正在发送验证码，请稍候...");
		// Counting starts as soon as the request is sent, not on a reply; the handler clears it
		// and stops the timer if the send fails.
		codeCounting = true;

		// 启动计时器
		btnGetVerifyCode.setBase(System.currentTimeMillis());
		btnGetVerifyCode.start();
	}

	/**
	 * 用户注册
	 */
	private void submitRegistration() {
		// Re-read without trimming, so the code must be exactly four characters, spaces included;
		// any other length shows an error toast and sends no request.
		verifyCode = etVerifyCode.getText().toString();
		if (verifyCode.length() == 4) {
			UserHeadReq req = new UserHeadReq();
			TbUser user = new TbUser();
			// Id 0 is sent for the new user, and the name field carries the mobile number.
			user.setId(0);
			user.setName(mobile);
			user.setNickname(nickname);
			user.setPwd(password);

			// When a channel id is found it is stored in the user's email field.
			String channelId = ChannelHelper.getChannelId(this);
			if (!TextUtils.isEmpty(channelId)) {
				try {
					user.setEmail(channelId);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = mTelephonyMgr.getSubscriberId(); // 获取手机识别码

			user.setImsiCode(imsi);
			user.setPhoneBand(Build.BRAND);
			user.setPhoneType(Build.MODEL);
			user.setOsType("Android " + Build.VERSION.RELEASE);

			PackageInfo info = null;
			// Fallback version, used when the package info cannot be read.
			String version = "1.0.0";

			try {
				info = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null) {
				version = info.versionName;
			}
			user.setVersion(version);

			req.setUser(user);
			req.setVerifyCode(verifyCode);
			// Sent under CheckVerify so the handler's registration branch processes the reply.
			new SaveUserHeadTask(RequestCode.CheckVerify.getValue(), req, handler).start();
			showLongToast("正在验证注册用户，请稍候...");
		} else {
			showShortToast("验证码错误");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// The start here and the end in onPause use the same key, bracketing each visible period
		// of the screen.
		BearingAgent.onEventStart(this, "dl_zc_zc_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "dl_zc_zc_jm");
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			Result result;
			LoginInfoResp resp1;
			VerifyCodeResp resp;
			UserHeadResp resp2;
			// msg.what is mapped back to the request code that started the task. An arg1 of 1
			// means obj holds a Result; any other value is treated as a failure code.
			RequestCode what = RequestCode.fromValue(msg.what);
			switch (what) {
				case GetVerify:// 请求验证码
					if (1 == msg.arg1) {
						result = (Result) msg.obj;
						if (isResultOk(result)) {
							resp = (VerifyCodeResp) result.getResp();
							if (resp != null) {
								if (resp.getCode() == 1) {
									// 发送验证码成功
									showLongToast("验证码发送成功");
								} else {
									// 发送验证码失败
									codeCounting = false;
									btnGetVerifyCode.stop();
									btnGetVerifyCode.setText("再发一次");
									String message = "验证码发送失败：" + resp.getMessage();
									showLongToast(message);
								}
							} else {
								codeCounting = false;
								btnGetVerifyCode.stop();
								btnGetVerifyCode.setText("再发一次");
								showShortToast("网络错误");
							}
						} else {
							codeCounting = false;
							btnGetVerifyCode.stop();
							btnGetVerifyCode.setText("再发一次");
							showShortToast("网络错误");
						}
					} else {
						codeCounting = false;
						btnGetVerifyCode.stop();
						btnGetVerifyCode.setText("再发一次");
						// -1, -2 and -3 only choose the toast text; every non-success value has
						// already reset the countdown above.
						if (-1 == msg.arg1) {
							showShortToast("验证失败，请检查验证码");
							Log.d("aaaa", msg.arg1 + "");
						} else if (-2 == msg.arg1) {
							showShortToast("获取验证码失败，请检查网络");
							Log.d("aaaa", msg.arg1 + "");
						} else if (-3 == msg.arg1) {
							showShortToast("获取验证码失败");
							Log.d("aaaa", msg.arg1 + "");
						} else {
							showShortToast("获取验证码失败");
							Log.d("aaaa", msg.arg1 + "");
						}
					}
					break;

				case CheckVerify:
					// 用户注册
					if (1 == msg.arg1) {
						result = (Result) msg.obj;
						if (isResultOk(result)) {
							resp2 = (UserHeadResp) result.getResp();
							if (resp2 != null) {
								if (resp2.getCode() == 1) {
									// 注册成功
									helper.setYouke(false);
									showLongToast("验证注册成功");
									TbUser tUser = resp2.getUser();
									// The session is set up only when the reply includes a user;
									// with a null user the success toast shows but the screen
									// stays open.
									if (tUser != null) {
										Token sessionToken = new Token();
										sessionToken.setMobile(tUser.getName());
										sessionToken.setPassword(tUser.getPwd());
										sessionToken.setUserId("" + tUser.getId());
										sessionToken.setUserName(tUser.getNickname());

										// The token and user go into SessionStore under fixed
										// keys, and the server's retValue is saved as the app
										// token.
										SessionStore.put("key_token", sessionToken);
										SessionStore.put("key_tbuser", tUser);
										String token = resp2.getRetValue();
										// 存储token
										AppUtils.saveToken(getApplicationContext(), token);
										// 登录中心记录日志
										LoginInfoNewReq req = new LoginInfoNewReq();
										// 添加登录日志信息TbNewLoginInfo
										TbNewLoginInfo login_info = new TbNewLoginInfo();
										TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
										String imsi = mTelephonyMgr.getSubscriberId(); // 获取手机识别码
										login_info.setUserId(tUser.getId());
										login_info.setImsiCode(imsi);
										login_info.setTel(tUser.getName());

										PackageInfo info = null;
										String version = "1.0.0";
										try {
											info = UserRegisterActivity.this.getPackageManager().getPackageInfo(UserRegisterActivity.this.getPackageName(), 0);
										} catch (NameNotFoundException e) {
											e.printStackTrace();
										}
										if (info != null) {
											version = info.versionName;
										}
										login_info.setClientVersion(version);
										login_info.setPhoneBand(Build.BRAND);
										login_info.setPhoneType(Build.MODEL);
										login_info.setOs("Android " + Build.VERSION.RELEASE);

										String channelId = ChannelHelper.getChannelId(UserRegisterActivity.this);
										if (!TextUtils.isEmpty(channelId)) {
											try {
												// A non-numeric channel id leaves the source unset;
												// the parse error is only printed.
												login_info.setSource(Integer.parseInt(channelId));
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}

										req.setLoginInfo(login_info);

										// The login-record reply comes back to this same handler
										// under LoginInfo and is only logged.
										new SaveLoginInfoTask(RequestCode.LoginInfo.getValue(), req, handler).start();
										// 跳转到个人资料页
										Intent in = new Intent(UserRegisterActivity.this, ProfileActivity.class);
										in.putExtra("register", true);
										startActivity(in);
										// This screen finishes after opening ProfileActivity with
										// register set to true, and then the CLOSE_ACTIVITY
										// broadcast is sent.
										finish();
										// 发送结束activity的消息
										Intent myIntent = new Intent();
										myIntent.setAction("CLOSE_ACTIVITY");
										UserRegisterActivity.this.sendBroadcast(myIntent);
									}
								} else {
									// 注册失败
									String message = "验证注册失败：" + resp2.getMessage();
									showLongToast(message);
								}
							} else {
								showShortToast("网络错误");
							}
						} else {
							showShortToast("网络错误");
						}

					} else {

						// Registration failures only choose a toast; the countdown is left
						// running.
						if (-1 == msg.arg1) {
							showShortToast("验证失败，请检查验证码");
							Log.d("aaaa", msg.arg1 + "");
						} else if (-2 == msg.arg1) {
							showShortToast("验证失败，请检查验证码");
							Log.d("aaaa", msg.arg1 + "");
						} else if (-3 == msg.arg1) {
							showShortToast("验证失败");
							Log.d("aaaa", msg.arg1 + "");
						} else {
							showShortToast("验证失败");
							Log.d("aaaa", msg.arg1 + "");
						}
					}
					break;
				// The login-record outcome is only logged and is never shown to the user.
				case LoginInfo:
					if (1 == msg.arg1) {
						result = (Result) msg.obj;
						if (isResultOk(result)) {
							resp1 = (LoginInfoResp) result.getResp();
							if (resp1 != null && resp1.getCode() == 1) {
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
		};
	};

}
