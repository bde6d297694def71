/*
 * Lets the user choose where to share a run log, an event picture or a competition, and sends the
 * typed text there. initData copies the intent extras into fields, and onClick keeps the target
 * flags and their icons in step. The title-bar send button checks the input and then starts
 * several paths: an upload through RunLogTask that resultHandler answers, Weibo SSO authorization
 * whose listener posts the status, and, two seconds later, one Weixin or Yixin share chosen by
 * comId, isFromEvent and the track coordinates. All of these paths read the same fields (comId is
 * -1 when there is no competition, plus runMapUrl, bitmap and the flags), so initData must have
 * filled them before a send. Uploads and Weibo posts, whether they succeed or fail, and any Weixin
 * or Yixin choice lead back to MainContent through backToMain; the upload does so only when no
 * other target is chosen.
 */
package com.mellerex.runner.activity.share;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.btsp.mobile.web.message.RunReleaseImageReq;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.fragment.RunnerRingFragment;
import com.tencent.mm.sdk.openapi.IWXAPI;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.RunLogTask;
import unnamed.BitmapDecoder;
import unnamed.AppLog;
import unnamed.NetworkUtils;
import unnamed.AppUtils;
import unnamed.YiXinShare;
import unnamed.WeiboTokenStore;
import unnamed.SessionStore;
import unnamed.AppConstants;

import us.melretix.bearing.BearingAgent;

/**
 * One onClick serves the six target icons and the text field. The text field's id matches no
 * branch in onClick, so clicking it does nothing there.
 */
public class V2ShareRunLogAndEventActivity extends AbstractBaseActivity
		implements OnClickListener {
	/**
	 * Send button in the title bar. It is made unclickable while a send starts, and made clickable
	 * again after each failed check, after the 30-second upload timeout and once Weibo
	 * authorization has begun.
	 */
	private Button rightButton;
	private EditText editText;
	/**
	 * Initial text from the "edittext" extra, which initData puts into editText.
	 */
	private String editTextContent;
	private ImageView pictureView;
	private ImageView jianbuquanView;
	private ImageView pengyouquanView;
	private ImageView weixinView;
	private ImageView sinaView;
	private ImageView yxPengyouquanView;
	private ImageView yixinView;
	/**
	 * True when the extras say so. It shows the picture preview and makes the Weixin and Yixin
	 * shares send the image. It also adds exercise.jpg to the upload and makes Weibo upload the
	 * picture.
	 */
	private boolean isFromEvent;// 是否由活动页过来的
	private ProgressDialog progressDialog;
	/**
	 * Posting to the app's own feed through uploadRunRelease is selected at start. Turning on any
	 * of the five external targets clears this flag, but the user can select it again alongside
	 * them.
	 */
	private boolean shareToJianbuquan = true;
	/**
	 * The five external flags exclude each other: turning one on in onClick clears the other four,
	 * so at most one of them is true.
	 */
	private boolean shareToPengyouquan;
	private boolean shareToWeixin;
	private boolean shareToSina;
	private boolean shareToYxPengyouquan;
	private boolean shareToYixin;
	/**
	 * Picture decoded from exercise.jpg in PIC_DIR. initData loads it for event shares, and the
	 * image shares load it if it is still null. compressBitmap returns a separate bitmap, and
	 * onDestroy recycles this one.
	 */
	private Bitmap bitmap = null;
	/**
	 * Run record from the extras, possibly null. Its coordinates decide whether the track branch
	 * runs, and its run map gives runMapUrl.
	 */
	private TbRunLog runLog;
	/**
	 * Id sent with the upload. Bundle.getInt gives 0 when the extra is absent.
	 */
	private int runLogId;
	// 轨迹地址
	private String runMapUrl;

	/**
	 * Distance and duration parts used only to build the summary sentence for the Weixin timeline
	 * and the Yixin track shares.
	 */
	private Double distance;
	private long hours;
	private long minutes;
	private long seconds;

	// 比赛跳转
	private int comId;

	/** 微博 start **/
	private Oauth2AccessToken accessToken;
	private Weibo weibo;
	/**
	 * Kept in a field because onActivityResult must pass the SSO result back to it. It stays null
	 * until authorizeWeibo runs.
	 */
	private SsoHandler ssoHandler;

	/** 微博 end **/

	/** 微信 start **/
	private IWXAPI wxApi;
	/**
	 * Side in pixels of the square thumbnail sent with Weixin image shares.
	 */
	private static final int THUMB_SIZE = 150;
	/** 微信 end **/

	/** 易信 start **/
	private c yxApi;

	/** 易信 end **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the no-title feature to be requested before setContentView adds
		// content, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.v2_share_runlog_activity);
		super.onCreate(savedInstanceState);
		// The Weixin API is created and registered with the app id once here. The text and image
		// shares send through this instance.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		yxApi = f.a(this, "YOUR_YIXIN_APP_ID");
		yxApi.a();
	}

	@Override
	public void initViews() {
		// The icons map to flags in this order: iv_way1 own feed, iv_way2 Weixin timeline, iv_way3
		// Weixin session, iv_way4 Weibo, iv_way5 and iv_way6 the two Yixin targets (YiXinShare
		// receives true and false for them).
		jianbuquanView = (ImageView) findViewById(R.id.iv_way1);
		pengyouquanView = (ImageView) findViewById(R.id.iv_way2);
		weixinView = (ImageView) findViewById(R.id.iv_way3);
		sinaView = (ImageView) findViewById(R.id.iv_way4);
		yxPengyouquanView = (ImageView) findViewById(R.id.iv_way5);
		yixinView = (ImageView) findViewById(R.id.iv_way6);

		jianbuquanView.setOnClickListener(this);
		pengyouquanView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		sinaView.setOnClickListener(this);
		yxPengyouquanView.setOnClickListener(this);
		yixinView.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.et_text);
		// Logs an analytics event each time the text field gains focus.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
							"jz_fx_srk_dd");
				}
			}
		});
		// Asks for the soft keyboard to be hidden so it does not cover the screen on open.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		// initTitleBar
		TextView textTitleBarTitle = (TextView) findViewById(R.id.tv_title);
		textTitleBarTitle.setText(R.string.share);

		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleLeft.setVisibility(View.VISIBLE);
		buttonTitleLeft.setBackgroundResource(R.drawable.v2_icon_exit);
		// The back button logs an event and finishes without sending anything.
		buttonTitleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BearingAgent
						.onEvent(V2ShareRunLogAndEventActivity.this, "jz_fx_fh_dd");
				finish();
			}
		});

		pictureView = (ImageView) findViewById(R.id.iv_picture);

		rightButton = (Button) this.findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.v2_icon_ok);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order: text not empty, at least one target, network
				// available, Weixin app installed for either Weixin target, Yixin app installed
				// for either Yixin target. Each failure shows a toast. The empty-text check
				// returns before the button is disabled; every later failure makes the button
				// clickable again.
				if (null != editText) {
					String str = editText.getText().toString().trim();
					if (AppUtils.isEmpty(str)) {
						AppUtils.showToast(getApplicationContext(),
								"不说点什么吗？");
						return;
					}
				}
				// Disabled before the remaining checks so a second tap cannot start a duplicate
				// send.
				rightButton.setClickable(false);
				if ((!shareToJianbuquan) && (!shareToPengyouquan)
						&& (!shareToWeixin) && (!shareToSina)
						&& (!shareToYxPengyouquan) && (!shareToYixin)) {
					AppUtils.showToast(V2ShareRunLogAndEventActivity.this,
							"请选择分享");
					rightButton.setClickable(true);
				} else {
					if (!NetworkUtils.isNetworkAvailable(V2ShareRunLogAndEventActivity.this)) {
						if (!isFinishing()) {
							AppUtils.showToast(V2ShareRunLogAndEventActivity.this,
									"请先打开网络！");
						}
						rightButton.setClickable(true);
					} else {
						if (((shareToWeixin) || (shareToPengyouquan))
								&& !isWeixinInstalled()) {
							AppUtils.showToast(V2ShareRunLogAndEventActivity.this,
									"请先安装微信客户端再操作");
							rightButton.setClickable(true);
						} else {
							if (((shareToYxPengyouquan) || (shareToYixin))
									&& !isYixinInstalled()) {
								AppUtils.showToast(V2ShareRunLogAndEventActivity.this,
										"请先安装易信客户端再操作");
								rightButton.setClickable(true);
							} else {
								// 启动光速统计
								BearingAgent
										.onEvent(V2ShareRunLogAndEventActivity.this,
												"jz_fx_fs_dd");
								// The own-feed upload shows a dialog the user cannot cancel.
								// resultHandler cancels it when the task answers.
								if (shareToJianbuquan) {
									progressDialog = ProgressDialog.show(V2ShareRunLogAndEventActivity.this,
											"", "分享中...");
									progressDialog.setCancelable(false);
									// 上传本地脚步圈
									uploadRunRelease();
									// 防止未连上网时的等待问题
									new Handler().postDelayed(
											new Runnable() {
												public void run() {
													// After 30 seconds, if the dialog is still showing,
													// the upload counts as timed out: a toast appears,
													// the dialog is dismissed and the button becomes
													// clickable again. If resultHandler has already
													// cancelled the dialog, nothing happens. The task
													// itself is not stopped.
													if (null != progressDialog && progressDialog.isShowing()) {
														if (!isFinishing()) {
															AppUtils
																	.showToast(V2ShareRunLogAndEventActivity
																					.this,
																			"联网超时，请重试！");
															progressDialog.dismiss();
															rightButton.setClickable(true);
														}
													}
												}
											}, 30 * 1000);
								}
								// Only authorization starts here. AuthListener makes the post once
								// the token arrives.
								if (shareToSina) {
									authorizeWeibo();
								}

								final List<String> urls = new ArrayList<String>();
								Integer[][] intLocation = null;
								// The coordinates are read now so the delayed runnable can tell a
								// track share from a plain-text share. Without a runLog they stay
								// null.
								if (runLog != null) {
									intLocation = runLog.getCoordinate();
								}
								final Integer[][] finalIntLocation = intLocation;
								// Runs two seconds later, after backToMain below has already
								// started MainContent. Branches are tried in order: a competition
								// (comId not -1) shares its page link, an event shares the
								// picture, a run with coordinates shares the track page, and
								// anything else shares plain text. Inside each branch only the
								// first selected Weixin or Yixin flag acts, and since these flags
								// exclude each other, that is the only one set.
								new Handler().postDelayed(new Runnable() {
											public void run() {
												if (comId != -1) {
													if (shareToWeixin) {
														shareWebpageToWeixin(false);
													} else if (shareToPengyouquan) {
														shareWebpageToWeixin(true);
													} else if (shareToYixin) {
														// 易信分享
														String url = "http://203.0.113.1:8901/runner/"
																+ "compete/getCompeteInfo?competeId="
																+ comId;
														// The Yixin session share passes the text only as
														// the fourth argument with an empty third. The Yixin
														// timeline share passes the text as both.
														String str = editText.getText().toString().trim();
														YiXinShare yxUtil = new YiXinShare();
														yxUtil.shareWebPage(
																V2ShareRunLogAndEventActivity.this,
																url, "", str, false);
													} else if (shareToYxPengyouquan) {
														String url = "http://203.0.113.1:8901/runner/"
																+ "compete/getCompeteInfo?competeId="
																+ comId;
														String str = editText
																.getText()
																.toString()
																.trim();
														YiXinShare yxUtil = new YiXinShare();
														yxUtil.shareWebPage(
																V2ShareRunLogAndEventActivity.this,
																url, str, str, true);
													}

												} else if (isFromEvent) {// 分享活动
													// to
													// weixin
													// or
													// yixin
													if (shareToWeixin) {
														shareImageToWeixin(false);
													} else if (shareToPengyouquan) {
														shareImageToWeixin(true);
													} else if (shareToYixin) {
														// 易信分享
														if (bitmap == null) {
															// Decoded only if the field is still null. If
															// decoding fails, compressBitmap gets null and
															// returns null, and the share is skipped.
															bitmap = BitmapFactory.decodeFile(AppConstants.PIC_DIR+ File.separator+ "exercise.jpg");
														}
														// Brings the picture to at most about 32 KB of JPEG
														// before handing it to YiXinShare.
														Bitmap resizeBmp = compressBitmap(bitmap);
														if (resizeBmp != null) {
															YiXinShare yxUtil = new YiXinShare();
															yxUtil.shareImage(
																	V2ShareRunLogAndEventActivity.this,
																	resizeBmp, false);
														}

													} else if (shareToYxPengyouquan) {
														if (bitmap == null) {
															bitmap = BitmapFactory.decodeFile(AppConstants.PIC_DIR+ File.separator+ "exercise.jpg");
														}
														Bitmap resizeBmp = compressBitmap(bitmap);
														if (resizeBmp != null) {
															YiXinShare yxUtil = new YiXinShare();
															yxUtil.shareImage(
																	V2ShareRunLogAndEventActivity.this,
																	resizeBmp, true);
														}

													}

												} else if (finalIntLocation != null
														&& finalIntLocation.length > 0) {// 分享轨迹
													// to
													// weixin
													// or
													// yixin
													if (shareToWeixin) {
														shareWebpageToWeixin(false);
													} else if (shareToPengyouquan) {
														shareWebpageToWeixin(true);
													} else if (shareToYixin) {
														String url = "http://203.0.113.1:8901/runner/"
																+ "compete/getCompeteInfo?competeId="
																+ comId;
														String str;
														if (comId != -1) {
															str = editText.getText().toString().trim()+ url;
														} else {
															str = editText.getText().toString().trim();
														}
														YiXinShare yxUtil = new YiXinShare();
														// For both Yixin targets the track page runMapUrl is
														// the link.
														yxUtil.shareWebPage(
																V2ShareRunLogAndEventActivity.this,
																runMapUrl, "", str,false);
													} else if (shareToYxPengyouquan) {
														// Builds the summary sentence, leaving out zero
														// parts. For example, 3.5 km with 0 h, 25 min and 0
														// s gives the distance followed only by the minutes
														// part. Only when all three parts are zero is the
														// zero-seconds phrase appended.
														StringBuilder yxPengyouquan = new StringBuilder();
														yxPengyouquan.append("天翼健走记录分享，本次运动里程")
																.append(distance).append("公里，耗时");
														if (hours > 0 || minutes > 0|| seconds > 0) {
															if (hours > 0)yxPengyouquan.append(hours).append("时");
															if (minutes > 0)yxPengyouquan.append(minutes).append("分");
															if (seconds > 0)yxPengyouquan.append(seconds).append("秒。");
														} else {
															yxPengyouquan.append("0秒。");
														}
														YiXinShare yxUtil = new YiXinShare();
														yxUtil.shareWebPage(
																V2ShareRunLogAndEventActivity.this,
																runMapUrl,
																yxPengyouquan.toString(),
																editText.getText().toString(),true);
													}
												} else {// 纯文本分享到weixin
													// or
													// yixin
													if (shareToWeixin) {
														// Without a competition, an event or coordinates,
														// only the text is shared.
														shareTextToWeixin(false);
													} else if (shareToPengyouquan) {
														shareTextToWeixin(true);
													} else if (shareToYixin) {
														// 易信纯文本分享
														String str = editText.getText()
																.toString().trim();
														YiXinShare yxUtil = new YiXinShare();
														yxUtil.shareText(
																V2ShareRunLogAndEventActivity.this,
																str, false);
													} else if (shareToYxPengyouquan) {
														// 易信朋友圈分享
														String str = editText.getText()
																.toString().trim();
														YiXinShare yxUtil = new YiXinShare();
														yxUtil.shareText(
																V2ShareRunLogAndEventActivity.this,
																str, true);
													}

												}

											}

										}, 2 * 1000);
								// Weixin and Yixin shares go to MainContent at once. The own-feed
								// upload and Weibo return later, through resultHandler and
								// ShareRequestListener.
								if (shareToWeixin || shareToPengyouquan|| shareToYxPengyouquan || shareToYixin) {
									backToMain();
								}
							}
						}
					}
				}
			}
		});

	}

	/**
	 * PackageManager throws NameNotFoundException when the package is absent, so pi stays null and
	 * the result is false. The stack trace and console lines are only logging.
	 */
	private boolean isWeixinInstalled() {
		PackageInfo pi = null;
		boolean installed = false;
		try {
			pi = getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi == null) {
			System.out.println("not installed");
		} else {
			System.out.println("is installed");
			installed = true;
		}
		return installed;
	}

	/**
	 * The same installed-package check, for the Yixin package.
	 */
	private boolean isYixinInstalled() {
		PackageInfo pi = null;
		boolean installed = false;
		try {
			pi = getPackageManager().getPackageInfo("im.yixin", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi == null) {
			System.out.println("not installed");
		} else {
			System.out.println("is installed");
			installed = true;
		}
		return installed;
	}

	/**
	 * Opens MainContent with the enter_into_where extra set to enter_into_jzq, after setting the
	 * static RunnerRingFragment.publishedCount to 10. This method does not call finish.
	 */
	private void backToMain() {
		Intent intent = new Intent(this, MainContent.class);
		intent.addFlags(335544320);
		intent.putExtra("enter_into_where", "enter_into_jzq");
		RunnerRingFragment.publishedCount = 10;
		startActivityForResult(intent, MainContent.defaultMode);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// runLog may be absent, and then runMapUrl stays null.
		runLog = (TbRunLog) bundle.getSerializable("runLog");
		runLogId = bundle.getInt("runLogId");

		// 轨迹地址
		if (runLog != null) {
			runMapUrl = runLog.getRunMap();
		}

		// 比赛ID
		comId = bundle.getInt("comId", -1);

		editTextContent = bundle.getString("edittext");
		editText.setText(editTextContent);
		Editable etext = editText.getText();
		int len = etext.length();
		// Puts the cursor at the end of the prefilled text so typing continues after it.
		Selection.setSelection(etext, len);
		editText.setOnClickListener(this);

		// Missing distance or duration extras read as 0, and the summary then shows the
		// zero-seconds phrase.
		distance = bundle.getDouble("distance");
		hours = bundle.getLong("hour");
		minutes = bundle.getLong("minute");
		seconds = bundle.getLong("second");
		// isFromEvent stays false unless the extra is present.
		if (bundle.containsKey("isFromEvent")) {
			isFromEvent = bundle.getBoolean("isFromEvent");
		}
		// Only event shares show the preview and load the picture into the shared bitmap field.
		if (isFromEvent) {
			pictureView.setVisibility(View.VISIBLE);
			bitmap = BitmapFactory.decodeFile(AppConstants.PIC_DIR+ File.separator+ "exercise.jpg");
			pictureView.setImageBitmap(bitmap);
		} else {
			pictureView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called whenever one of the five external targets is turned on. It clears the own-feed flag
	 * and shows that icon's _n image.
	 */
	private void deselectJianbuquan() {
		shareToJianbuquan = false;
		jianbuquanView.setImageResource(R.drawable.v2_run_jianbuquan_n);
	}

	@Override
	public void onClick(View v) {
		// Each icon toggles its flag and shows its _p image when on and its _n image when off.
		// Turning an external target on also logs an event, clears the other four external flags
		// and their icons, and deselects the own feed. Turning any target off changes only that
		// target.
		int vid = v.getId();
		if (vid == R.id.iv_way1) {
			// The own feed is independent: toggling it never changes the other flags, and only
			// turning it on logs an event.
			if (shareToJianbuquan) {
				shareToJianbuquan = !shareToJianbuquan;
				jianbuquanView.setImageResource(R.drawable.v2_run_jianbuquan_n);
			} else {

				// 启动光速统计
				BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
						"jz_fx_jzq_dd");
				shareToJianbuquan = !shareToJianbuquan;
				jianbuquanView.setImageResource(R.drawable.v2_run_jianbuquan_p);
			}
		}
		if (vid == R.id.iv_way2) {
			if (shareToPengyouquan) {
				shareToPengyouquan = !shareToPengyouquan;
				pengyouquanView
						.setImageResource(R.drawable.v2_run_pengyouquan_n);
			} else {

				// 启动光速统计
				BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
						"jz_fx_wxpyq_dd");
				shareToWeixin = false;
				shareToSina = false;
				shareToYxPengyouquan = false;
				shareToYixin = false;

				shareToPengyouquan = !shareToPengyouquan;
				weixinView.setImageResource(R.drawable.v2_run_weixin_n);
				sinaView.setImageResource(R.drawable.v2_run_sina_n);
				pengyouquanView.setImageResource(R.drawable.v2_run_pengyouquan_p);
				yxPengyouquanView
						.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
				yixinView.setImageResource(R.drawable.v2_run_yixin_n);

				deselectJianbuquan();
			}
		}
		if (vid == R.id.iv_way3) {
			if (shareToWeixin) {
				shareToWeixin = !shareToWeixin;
				weixinView.setImageResource(R.drawable.v2_run_weixin_n);
			} else {

				// 启动光速统计
				BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
						"jz_fx_wx_dd");
				shareToPengyouquan = false;
				shareToSina = false;
				shareToYxPengyouquan = false;
				shareToYixin = false;

				shareToWeixin = !shareToWeixin;
				pengyouquanView
						.setImageResource(R.drawable.v2_run_pengyouquan_n);
				sinaView.setImageResource(R.drawable.v2_run_sina_n);
				weixinView.setImageResource(R.drawable.v2_run_weixin_p);
				yxPengyouquanView
						.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
				yixinView.setImageResource(R.drawable.v2_run_yixin_n);

				deselectJianbuquan();
			}
		}
		if (vid == R.id.iv_way4) {
			if (shareToSina) {
				shareToSina = !shareToSina;
				sinaView.setImageResource(R.drawable.v2_run_sina_n);
			} else {

				// 启动光速统计
				BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
						"jz_fc_wb_dd");
				shareToPengyouquan = false;
				shareToWeixin = false;
				shareToYxPengyouquan = false;
				shareToYixin = false;

				shareToSina = !shareToSina;
				pengyouquanView
						.setImageResource(R.drawable.v2_run_pengyouquan_n);
				weixinView.setImageResource(R.drawable.v2_run_weixin_n);
				sinaView.setImageResource(R.drawable.v2_run_sina_p);
				yxPengyouquanView
						.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
				yixinView.setImageResource(R.drawable.v2_run_yixin_n);

				deselectJianbuquan();
			}
		}
		if (vid == R.id.iv_way5) {
			if (shareToYxPengyouquan) {
				shareToYxPengyouquan = !shareToYxPengyouquan;
				yxPengyouquanView
						.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
			} else {

				// 启动光速统计
				BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
						"jz_fx_yxpyq_dd");
				shareToPengyouquan = false;
				shareToWeixin = false;
				shareToSina = false;
				shareToYixin = false;

				shareToYxPengyouquan = !shareToYxPengyouquan;
				pengyouquanView
						.setImageResource(R.drawable.v2_run_pengyouquan_n);
				weixinView.setImageResource(R.drawable.v2_run_weixin_n);
				sinaView.setImageResource(R.drawable.v2_run_sina_n);
				yxPengyouquanView
						.setImageResource(R.drawable.v2_run_yx_pengyouquan_p);
				yixinView.setImageResource(R.drawable.v2_run_yixin_n);

				deselectJianbuquan();
			}
		}
		if (vid == R.id.iv_way6) {
			if (shareToYixin) {
				shareToYixin = !shareToYixin;
				yixinView.setImageResource(R.drawable.v2_run_yixin_n);
			} else {

				// 启动光速统计
				BearingAgent.onEvent(V2ShareRunLogAndEventActivity.this,
						"jz_fx_yx_dd");
				shareToPengyouquan = false;
				shareToWeixin = false;
				shareToYxPengyouquan = false;
				shareToSina = false;

				shareToYixin = !shareToYixin;
				pengyouquanView
						.setImageResource(R.drawable.v2_run_pengyouquan_n);
				weixinView.setImageResource(R.drawable.v2_run_weixin_n);
				sinaView.setImageResource(R.drawable.v2_run_sina_n);
				yxPengyouquanView
						.setImageResource(R.drawable.v2_run_yx_pengyouquan_n);
				yixinView.setImageResource(R.drawable.v2_run_yixin_p);

				deselectJianbuquan();
			}
		}
	}

	/**
	 * Builds a release with the user id from the session token, the run log, the text and
	 * runLogId, then starts RunLogTask with id 1112, the value resultHandler matches. Without a
	 * token nothing is sent, and the dialog stays until the 30-second timer dismisses it. parseInt
	 * throws if the token's user id is not numeric.
	 */
	private void uploadRunRelease() {
		RunReleaseImageReq req = new RunReleaseImageReq();
		TbRunRelease runRelease = new TbRunRelease();

		Token token = SessionStore.getToken(V2ShareRunLogAndEventActivity.this);
		if (token != null) {
			runRelease.setUserId(Integer.parseInt(token.getUserId()));
			runRelease.setTbRunLog(runLog);
			runRelease.setDetail(editText.getText().toString());
			runRelease.setRunLogId(runLogId);

			// The map flag is false for plain runs. Event shares set it to true and attach
			// exercise.jpg as the only file.
			runRelease.setIsReleaseMap(false);

			// A competition id is stored through setExpression; when comId is -1 that field is
			// left unset.
			if (comId != -1) {
				runRelease.setExpression(comId);
			}

			if (isFromEvent) {
				runRelease.setIsReleaseMap(true);
				File file = new File(AppConstants.PIC_DIR, "exercise.jpg");
				File[] files = { file };
				req.setFiles(files);
			}

			// The request token comes from getCurrentToken, a separate lookup from the getToken
			// call used for the user id.
			req.setToken(SessionStore.getCurrentToken());
			req.setRunRelease(runRelease);
			new RunLogTask(1112, req, resultHandler).start();
		}
	}

	/***************************************************************************************************
	 * 
	 * 微博
	 * 
	 ***************************************************************************************************/

	private void authorizeWeibo() {
		// Starts SSO authorization. The result reaches AuthListener once onActivityResult passes
		// the SSO activity's answer back. The button becomes clickable right away, not when the
		// post finishes.
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY","http://www.sina.com");
		Weibo.isWifi = Utility.isWifi(this);
		ssoHandler = new SsoHandler(this, weibo);
		ssoHandler.authorize(new AuthListener());
		rightButton.setClickable(true);
	}

	/***************************************************************************************************
	 * 
	 * 微信
	 * 
	 ***************************************************************************************************/

	/**
	 * 分享文本消息到微信
	 */

	private void shareTextToWeixin(boolean isShareToFriends) {
		// The text and the description are both the field text followed by the competition page
		// URL built from comId.
		WXTextObject textObj = new WXTextObject();
		String url = "http://203.0.113.1:8901/runner/"
				+ "compete/getCompeteInfo?competeId=" + comId;
		textObj.text = editText.getText().toString() + url;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = editText.getText().toString() + url;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("text");
		req.message = msg;
		req.scene = isShareToFriends ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	private String buildTransactionId(final String id) {
		// Tags a request with a prefix and the current time: "img" at 1000 ms gives "img1000", and
		// a null prefix gives the time alone. Two requests made in the same millisecond get the
		// same id.
		return id == null ? String.valueOf(System.currentTimeMillis()): (id + System.currentTimeMillis());
	}

	/**
	 * 分享链接到微信
	 * 
	 * @param isShareToFriends
	 */
	@SuppressWarnings("deprecation")
	private void shareWebpageToWeixin(boolean isShareToFriends) {
		String url = "http://203.0.113.1:8901/runner/"
				+ "compete/getCompeteInfo?competeId=" + comId;
		WXWebpageObject webpageObject = new WXWebpageObject();
		// The link is the competition page when comId is set, otherwise the track page runMapUrl.
		if (comId != -1) {
			webpageObject.webpageUrl = url;
		} else {
			webpageObject.webpageUrl = runMapUrl;
		}
		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
		StringBuilder sbToSend = new StringBuilder();
		// For a competition the text is the trimmed field. Otherwise it is the distance and
		// duration summary with zero parts left out.
		if (comId != -1) {
			sbToSend.append((editText.getText().toString()).trim());
		} else {
			sbToSend.append("天翼健走记录分享，本次运动里程").append(distance).append("公里，耗时");
			if (hours > 0 || minutes > 0 || seconds > 0) {
				if (hours > 0)
					sbToSend.append(hours).append("时");
				if (minutes > 0)
					sbToSend.append(minutes).append("分");
				if (seconds > 0)
					sbToSend.append(seconds).append("秒。");
			} else {
				sbToSend.append("0秒。");
			}
		}
		// The timeline uses the text as its title. The session uses the app name as its title and,
		// as its description, the text for a competition or the raw field text otherwise.
		if (isShareToFriends) {
			// 如果分享到朋友圈
			mediaMessage.title = sbToSend.toString();
		} else {
			// 如果分享到微信会话
			mediaMessage.title = this.getResources().getString(R.string.app_name);// 应用的名称
			if (comId != -1) {
				mediaMessage.description = sbToSend.toString();
			} else {
				mediaMessage.description = editText.getText().toString();
			}
		}
		// 获取图片
		Drawable dr = this.getResources().getDrawable(R.drawable.v2_yixin_weixin_share_logo);
		BitmapDrawable bd = (BitmapDrawable) dr;
		// 设置缩略图
		mediaMessage.thumbData = toThumbBytes(bd.getBitmap(), false);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = mediaMessage;
		req.scene = isShareToFriends ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;

		// Sends through a newly created API instance rather than wxApi.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.sendReq(req);
	}

	/**
	 * 将渲染得到的bitmap转换成缩略图所需质量的bytes
	 * 
	 * @param bitmap
	 * @param needRecycle
	 */
	private static byte[] toThumbBytes(Bitmap bitmap, boolean needRecycle) {
		// Crops the top-left square whose side is the shorter edge, scales it into an 80×80
		// RGB_565 bitmap and encodes that as JPEG at quality 100. For a 200×120 source, the
		// 120×120 square at the origin is drawn. The source is recycled only when needRecycle is
		// true; the 80×80 bitmap is recycled after encoding.
		int size = 80;
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		int width = 0;
		int height = 0;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = bitmap.getWidth();
			height = bitmap.getWidth();
		} else {
			width = bitmap.getHeight();
			height = bitmap.getHeight();
		}

		canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0,
				0, size, size), null);
		if (needRecycle) {
			bitmap.recycle();
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		bmp.recycle();
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			// closing an in-memory stream has nothing to release
		}
		return result;
	}

	/**
	 * 分享图片到微信
	 */
	private void shareImageToWeixin(boolean isShareToFriends) {
		// Decodes the picture only if the field is still null. Nothing is sent if compressBitmap
		// returns null.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(AppConstants.PIC_DIR+ File.separator+ "exercise.jpg");
		}
		Bitmap resizeBmp = compressBitmap(bitmap);
		if (resizeBmp != null) {
			WXImageObject imgObj = new WXImageObject(resizeBmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.description = editText.getText().toString();

			// The 150×150 thumbnail is scaled from resizeBmp before resizeBmp is recycled, so this
			// order must stay.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(resizeBmp, THUMB_SIZE,THUMB_SIZE, true);
			resizeBmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("img");
			req.message = msg;
			req.scene = isShareToFriends ?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}

	// 压缩图片
	private Bitmap compressBitmap(Bitmap bitmap) {
		// Returns a bitmap decoded from a JPEG written to map_file.jpg in PIC_DIR. It returns null
		// for a null input or for any exception, which is logged.
		if (bitmap != null) {
			try {
				// starts above the limit so the bitmap is compressed at least once
				int bitmapSize = 1024;
				int maxSize = 32; // single image maxSize=32kb
				final int noLimitSize = -1;
				int quality = 100;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				// Shifting by 10 turns bytes into whole kilobytes, rounding down: 33,000 bytes
				// gives 32, which counts as at the limit and triggers scaling.
				if ((baos.toByteArray().length >> 10) >= maxSize) {
					// Only the parameter is reassigned, so the caller's bitmap field keeps the
					// unscaled picture.
					bitmap = BitmapDecoder.scaleBitmap(this, bitmap);
				}
				// Each pass encodes at the current quality and then lowers it by 5, so quality
				// ends 5 below the pass that met the limit. For example, passes at 100 (40 KB) and
				// 95 (30 KB) stop with quality 90, and the file below is written at 90.
				while (maxSize != noLimitSize) {
					if (!(bitmapSize > maxSize)) {
						break;
					}
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					bitmapSize = baos.toByteArray().length >> 10;
					quality -= 5;
				}
				baos.close();
				// Any previous map_file.jpg is deleted and written again on each call.
				File file = new File(AppConstants.PIC_DIR, "map_file.jpg");
				if (file != null && file.exists()) {
					file.delete();
				}
				String pathName = file.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(pathName);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.close();
				bitmap = BitmapFactory.decodeFile(pathName);
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.error(className, e);
			}
		}
		return null;
	}

	/***************************************************************************************************
	 * 2. Weibo start
	 ***************************************************************************************************/

	class AuthListener implements WeiboAuthListener {

		/**
		 * Builds the token from access_token and expires_in. If the token is valid, it is stored
		 * in WeiboTokenStore and one post is made: the text plus the competition URL, else the
		 * text plus runMapUrl, else an upload of the event picture with the text, else the text
		 * alone. An invalid token is cleared and nothing is posted.
		 */
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			System.out.println("token" + ":" + token + "expires_in"
					+ expires_in);
			accessToken = new Oauth2AccessToken(token, expires_in);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String date = sdf.format(new Date(accessToken.getExpiresTime()));
			String msg = "认证成功!";
			AppUtils.showToast(getApplicationContext(), msg);
			if (accessToken.isSessionValid()) {
				try {
					// Only logs if the class is missing; the post goes ahead either way.
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					Log.i(className,"com.weibo.sdk.android.api.WeiboAPI not found");
				}
				WeiboTokenStore.saveToken(V2ShareRunLogAndEventActivity.this,accessToken);
				showCancelableProgress("正在分享到微博...");
				StatusesAPI api = new StatusesAPI(accessToken);
				// 判断是否带地图，如果有轨迹地址则将其显示在描述里
				if (comId != -1){
					String url = "http://203.0.113.1:8901/runner/compete/"
							+ "getCompeteInfo?competeId=" + comId;
					api.update(editText.getText().toString() + url, "0", "0",new ShareRequestListener());
				} else {
					if (runMapUrl != null) {
						api.update(editText.getText().toString() + runMapUrl,"0", "0", new ShareRequestListener());
					} else {
						if (isFromEvent) {
							api.upload(editText.getText().toString(),AppConstants.PIC_DIR + "/"
									+ "exercise.jpg", "0", "0",new ShareRequestListener());

						} else {
							api.update(editText.getText().toString(), "0", "0",new ShareRequestListener());
						}
					}
				}
			} else {
				// 清空accesstoken
				WeiboTokenStore.clearToken(V2ShareRunLogAndEventActivity.this);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Authorization failures only show a toast. The button is already clickable again and
			// the screen stays open.
			AppUtils.showToast(getApplicationContext(),"Auth exception : " + e.getMessage());
		}

		@Override
		public void onError(WeiboDialogError e) {
			AppUtils.showToast(getApplicationContext(),"Auth error : " + e.getMessage());
		}

		@Override
		public void onCancel() {
			AppUtils.showToast(getApplicationContext(), "Auth cancel.");
		}
	}

	/**
	 * Each callback moves to the UI thread with runOnUiThread before dismissing the progress
	 * dialog and showing UI.
	 */
	class ShareRequestListener implements RequestListener {
		@Override
		public void onComplete(String flag) {
			runOnUiThread(new Runnable() {
				@Override
				@SuppressWarnings("deprecation")
				public void run() {
					dismissProgress();
					// On success the user must confirm a dialog that cannot be cancelled before
					// backToMain runs.
					new AlertDialog.Builder(V2ShareRunLogAndEventActivity.this)
							.setCancelable(false)
							.setTitle("分享提示")
							.setMessage("新浪微博分享成功！")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											backToMain();
										}
									}).show();
				}
			});
		}

		@Override
		public void onError(WeiboException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// API errors and IO failures show a toast and go back to MainContent at once.
					dismissProgress();
					showShortToast("新浪微博分享失败！");
					backToMain();
				}
			});
		}

		@Override
		public void onIOException(IOException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					showShortToast("新浪微博分享失败！");
					backToMain();
				}
			});
		}
	}

	/***************************************************************************************************
	 * 
	 * other
	 * 
	 ***************************************************************************************************/

	/**
	 * 接收sso回调，更新token.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the SSO handler created in authorizeWeibo so AuthListener is
		// called. Before authorization starts, ssoHandler is null and results are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Handles the upload's reply for id 1112. With arg1 equal to 1 and a response code of 1, it
	 * shows a success toast and, unless Weibo is also chosen, broadcasts the ShareSuccessful
	 * action three seconds later. Any other response code, or any other arg1, shows a failure
	 * toast. When arg1 is 1 but isResultOk rejects the result, this code shows no toast.
	 */
	private Handler resultHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1112:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						RunLogResp resp = (RunLogResp) result.getResp();
						if (resp.getCode() == 1) {
							showShortToast("分享成功！");
							if (!shareToSina) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent myIntent = new Intent();
										myIntent.setAction("ShareSuccessful");
										sendBroadcast(myIntent);
									}
								}, 3000);
							}
						} else {
							showShortToast("分享失败！");
						}
					}
				} else {
					showShortToast("分享失败！");
				}
				// Cancelling the dialog here means the 30-second timer finds it no longer showing
				// and does nothing.
				if (!isFinishing()) {
					if (null != progressDialog && progressDialog.isShowing())progressDialog.cancel();
				}
				// Returns to MainContent only when the own feed was the only target. The other
				// targets navigate on their own paths.
				if (!shareToSina && !shareToPengyouquan && !shareToWeixin && !shareToYxPengyouquan && !shareToYixin) {
					backToMain();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the shared picture's pixel memory and clears the field when the screen is
		// destroyed.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// The named event starts here and ends in onPause, so it covers each period the screen is
		// in front.
		BearingAgent.onEventStart(this, "jz_fx_fx_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jz_fx_fx_jm");
	}
}
