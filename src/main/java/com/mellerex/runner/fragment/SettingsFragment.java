/*
 * Settings screen: it inflates the settings layout, makes itself the click listener for each row,
 * and shows two stored switches, voice prompts and push notifications, as checkboxes. The profile,
 * password and privacy rows first pass an authority check, then log an analytics event and open
 * another activity with a slide-in transition. The share row opens an inner bottom dialog, which
 * posts the chosen target as a message with what 101 to messageHandler; the handler then calls the
 * WeChat, SMS, Yixin or share-screen routine. WeChat replies reach onResp after onAttach registers
 * this fragment with the WeChat API, and Weibo results report back through messageHandler. The
 * PreferenceStore fetched in initViews is shared by the checkbox handlers and logout.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.LoginActivity;
import com.mellerex.runner.activity.PassUpdateActivity;
import com.mellerex.runner.activity.ProfileActivity;
import com.mellerex.runner.activity.SwitchBackgroundActivity;
import com.mellerex.runner.activity.setting.AboutActivity;
import com.mellerex.runner.activity.setting.AppRecommendActivity;
import com.mellerex.runner.activity.setting.PrivacyActivity;
import com.mellerex.runner.activity.setting.UseHelperActivity;
import com.mellerex.runner.activity.share.ShareActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import im.yixin.sdk.api.f;

import java.io.IOException;
import java.text.SimpleDateFormat;

import unnamed.ToastUtil;
import unnamed.AppUtils;
import unnamed.YiXinShare;
import unnamed.PreferenceStore;
import unnamed.WeiboTokenStore;
import unnamed.AuthorityManager;
import unnamed.ResponseListener;

import us.melretix.bearing.BearingAgent;
import us.melretix.bearing.BearingPush;


public class SettingsFragment extends AbstractBaseFragment implements
View.OnClickListener, ResponseListener ,IWXAPIEventHandler {

/**
 * Inflated layout; initViews finds every widget in it, so it must be set before initViews runs, as
 * onCreateView does.
 */
private View rootView;
/**
 * The activity passed to onAttach, used as the Context for intents, the WeChat API, dialogs and
 * the stored Weibo token.
 */
private Context activityContext;
private CheckBox voiceCheckBox;
private CheckBox pushCheckBox;
/**
 * Activity results are forwarded to this handler only when it is non-null.
 */
private SsoHandler ssoHandler;
/**
 * Token built in WeiboAuthCallback.onComplete, replaced on each completed authorization.
 */
private Oauth2AccessToken weiboToken;

/**
 * Registered in onAttach and used to hand the launching intent back to this fragment;
 * shareToWeChat builds its own instance for sending.
 */
private IWXAPI wxApi;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// Inflated without a parent; the views are bound and the stored settings applied before the
	// view is returned.
	rootView = inflater.inflate(R.layout.v2_fragment_setting, null);
	initViews();
	initData();
	return rootView;
}

@Override
public void onAttach(Activity activity) {
	

	activityContext = activity;
	
	wxApi = WXAPIFactory.createWXAPI(activityContext, "YOUR_WECHAT_APP_ID", true);
	wxApi.registerApp("YOUR_WECHAT_APP_ID");
	
	// When the activity's intent carries a WeChat request or response, handleIntent dispatches it
	// to onReq or onResp of this fragment.
	wxApi.handleIntent(getActivity().getIntent(), SettingsFragment.this);
	
	super.onAttach(activity);
	
}

@Override
public void initViews() {
	
	Button btn_menu = (Button) rootView.findViewById(R.id.btn_left);
	btn_menu.setVisibility(View.VISIBLE);
	btn_menu.setBackgroundResource(R.drawable.icon_menu);
	btn_menu.setOnClickListener(menuClickListener);
	
	TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
	tv_title.setText(getString(R.string.menu_setting));
	rootView.findViewById(R.id.rl_profile).setOnClickListener(this);
	rootView.findViewById(R.id.rl_change_password).setOnClickListener(this);
	rootView.findViewById(R.id.rl_privacy).setOnClickListener(this);
	rootView.findViewById(R.id.rl_background).setOnClickListener(this);
	voiceCheckBox = (CheckBox) rootView.findViewById(R.id.cb_voice);
	voiceCheckBox.setOnClickListener(this);
	pushCheckBox = (CheckBox) rootView.findViewById(R.id.cb_push);
	pushCheckBox.setOnClickListener(this);

	rootView.findViewById(R.id.rl_recommend).setOnClickListener(this);
	rootView.findViewById(R.id.rl_share).setOnClickListener(this);
	rootView.findViewById(R.id.rl_help).setOnClickListener(this);
	rootView.findViewById(R.id.rl_about).setOnClickListener(this);
	rootView.findViewById(R.id.btn_logout).setOnClickListener(this);
	
	// preferences is assigned here, before any of the listeners set above can reach onClick, which
	// reads and writes it.
	preferences = getPresenter();
    
    // Each checkbox mirrors its stored value: stored on shows checked and stored off shows
    // unchecked. The push box below follows the same rule.
    if (preferences.isOn()) {
    	
    	voiceCheckBox.setChecked(true);
    	
		
	}else {
		voiceCheckBox.setChecked(false);
	}
    // keep the voice toggle state in step with the stored setting
    off = !preferences.isOn();
    if (preferences.isReceivePush()) {
    	
    	pushCheckBox.setChecked(true);
    	
	}else {
		
		pushCheckBox.setChecked(false);
	}
    
    
	
}

// true when the next tap on the voice checkbox should switch voice prompts on
private boolean off = true ;
@Override
public void onClick(View v)
{
	// Only the authority-gated cases set this code; the other cases leave it empty.
	String authorityCode = "";
	switch (v.getId())
	{
		case R.id.rl_profile:
			authorityCode = "sz_grda";
			// When the check fails, nothing opens and no event is logged.
			if (AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
				BearingAgent.onEvent(getActivity(), "sz_sz_grda_dd");
				Intent in = new Intent(activityContext,ProfileActivity.class);
				startActivity(in);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.zoom_exit_page);
			}
			break;
		case R.id.rl_change_password:
			authorityCode = "sz_xgmm";
			if (AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
				BearingAgent.onEvent(getActivity(), "sz_sz_xgmm_dd");
				Intent intent = new Intent(activityContext,PassUpdateActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.zoom_exit_page);
			}
			break;
		case R.id.rl_privacy:
			authorityCode = "sz_ys";
			if (AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
				BearingAgent.onEvent(getActivity(), "sz_sz_ys_dd");
				Intent intent = new Intent(activityContext, PrivacyActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.zoom_exit_page);
			}
			break;
		case R.id.rl_background:
		{
			// Unlike the profile, password and privacy rows, this row opens without an authority
			// check.
			BearingAgent.onEvent(getActivity(), "sz_sz_bjqh_dd");
			Intent intent = new Intent(activityContext,
					SwitchBackgroundActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.zoom_exit_page);
		}
			break;
		case R.id.cb_voice:
		{
			BearingAgent.onEvent(getActivity(), "sz_sz_yyts_dd");
		 				
		 				// A CheckBox flips its own state before onClick runs, so both branches set
		 				// it explicitly from off instead of trusting the view. Example: stored on
		 				// gives off=false; a tap unchecks the box, stores false and sets off=true,
		 				// so the next tap turns prompts back on.
		 				if (off) {
		 					
		 					voiceCheckBox.setChecked(true);
		 					preferences.setOn(true);
		 					
		 					off = false;
		 					
						} else{
							
							voiceCheckBox.setChecked(false);
		 					preferences.setOn(false);
		 					
		 					off = true;
							}
			}
			break;
		case R.id.cb_push:
		{
			authorityCode = "sz_jstsxx";
			if (AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
				// The new state is the inverse of the stored flag, not of the checkbox, so after
				// each tap the box, the store and the push service agree.
				boolean isReceivePushInfo = preferences.isReceivePush();
				if (isReceivePushInfo) {
					pushCheckBox.setChecked(false);
					preferences.setReceivePush(false);
					BearingPush.setPushNotificationOff(getActivity());
				}else{
					pushCheckBox.setChecked(true);
					preferences.setReceivePush(true);
					BearingPush.setPushNotificationOn(getActivity());
				}
			} else{
				// Without the authority, push is forced off in the box, the store and the push
				// service, whatever the tap did to the box.
				pushCheckBox.setChecked(false);
				preferences.setReceivePush(false);
				BearingPush.setPushNotificationOff(getActivity());
			}
		}
			break;
		case R.id.rl_recommend:
		{
			BearingAgent.onEvent(getActivity(), "sz_sz_yytj_dd");
			Intent in_app = new Intent();
			in_app.setClass(getActivity(), AppRecommendActivity.class);
			startActivity(in_app);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.zoom_exit_page);
		}
			break;
		case R.id.rl_share:
		{
			BearingAgent.onEvent(getActivity(), "sz_sz_fx_dd");
			WindowManager windowManager = getActivity().getWindowManager();
	        Display display = windowManager.getDefaultDisplay();
	        ShareDialog sharedialog = new ShareDialog(activityContext, R.style.ShareDialog);
	        sharedialog.show();
	        // The width is set after show, so it applies to the window that show created. The
	        // dialog then spans the full display width, and its onCreate pins it to the bottom.
	        WindowManager.LayoutParams lp = sharedialog.getWindow().getAttributes();
	        lp.width = display.getWidth();
	        sharedialog.getWindow().setAttributes(lp);
		}
			break;
		case R.id.rl_help:
		{
			BearingAgent.onEvent(getActivity(), "sz_sz_yjfk_dd");
			Intent intent = new Intent(activityContext, UseHelperActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.zoom_exit_page);
		}
			break;
		case R.id.rl_about:
		{
			BearingAgent.onEvent(getActivity(), "sz_sz_gy_dd");
			Intent in_about = new Intent(activityContext, AboutActivity.class);
			startActivity(in_about);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.zoom_exit_page);
		}
			break;
		case R.id.btn_logout:
		{
			// Logout opens the login screen, stores an empty login password and finishes the
			// hosting activity, so going back does not return here.
			Intent login = new Intent(activityContext,LoginActivity.class);
			startActivity(login);
			preferences.setLoginPwd("");
			getActivity().finish();
		}
			break;
	
		default:
			break;
	}
}

@Override
public void onResult(String dataKey, int result, Object data)
{
	

}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	super.onActivityResult(requestCode, resultCode, data);
// Hands the result to the Weibo SSO flow so its authorization can complete; with no handler, only
// the superclass sees it.
if (ssoHandler != null) {
	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
}
}
/**
 * Handles the outcome of Weibo authorization. Success posts a status update and reports progress
 * through messageHandler; an error or a cancel only shows a long toast.
 */
class WeiboAuthCallback implements WeiboAuthListener{

	
	@Override
	public void onComplete(Bundle values) {
		
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		weiboToken = new Oauth2AccessToken(token, expires_in);
		// Only a valid session is saved and used; an invalid one clears the stored Weibo token.
		if (weiboToken.isSessionValid()) {
			// The expiry time is formatted only for the log line below.
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
			.format(new java.util.Date(weiboToken.getExpiresTime()));
			
			WeiboTokenStore.saveToken(activityContext, weiboToken);
			
			showToast("认证成功");
			Log.i(tag, "expires_in：" + date);
			
			StatusesAPI api = new StatusesAPI(weiboToken);
			
			
			api.update("天翼健走，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.10:8901/runner/download.jsp", "0", "0", new WeiboStatusCallback());
			// Message 3 shows the Weibo progress; WeiboStatusCallback later sends 0 or 5, which
			// dismisses it.
			messageHandler.sendEmptyMessage(3);
		} else {
			WeiboTokenStore.clearToken(activityContext);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		showLongToast("认证失败 : " + e.getMessage());
	}

	@Override
	public void onError(WeiboDialogError e) {
		showLongToast("认证错误 : " + e.getMessage());
	}

	@Override
	public void onCancel() {
		showLongToast("认证取消");
	}
	
}

/**
 * Reports the result of the status update as messages, so the progress dialog and the toasts are
 * handled on messageHandler's thread.
 */
class WeiboStatusCallback implements RequestListener{

	@Override
	public void onComplete(String flag) {
		messageHandler.sendEmptyMessage(0);
	}

	@Override
	public void onError(WeiboException e) {
		messageHandler.sendEmptyMessage(5);
		e.printStackTrace();
	}

	@Override
	public void onIOException(IOException e) {
		messageHandler.sendEmptyMessage(5);
		e.printStackTrace();
	}
	
}


/**
 * Settings store assigned in initViews; null until then.
 */
PreferenceStore preferences = null;

/**
 * Bottom sheet of share targets. Every tap, cancel included, dismisses it, and each target tap
 * posts one what-101 message to messageHandler.
 */
class ShareDialog extends Dialog implements android.view.View.OnClickListener {
	
	  public ShareDialog(Context context, int theme) {
	    super(context, theme);
	    
	  }
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    
	    // Gravity is set on the window so the sheet sits at the bottom of the screen.
	    getWindow().setGravity(Gravity.BOTTOM);
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.dialog_share_layout);
	    
	    ImageView share_wechat = (ImageView)findViewById(R.id.share_wechat);
	    ImageView share_circle = (ImageView)findViewById(R.id.share_circle);
	    ImageView share_weibo = (ImageView)findViewById(R.id.share_weibo);
	    ImageView share_message = (ImageView)findViewById(R.id.share_message);
	    
	    ImageView share_yixin_friend = (ImageView)findViewById(R.id.share_yixin_friend);
	    ImageView share_yixin_circle = (ImageView)findViewById(R.id.share_yixin_circle);
	    
	    Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
	    
	    share_wechat.setOnClickListener(this);
	    share_circle.setOnClickListener(this);
	    share_weibo.setOnClickListener(this);
	    share_message.setOnClickListener(this);
	    share_yixin_friend.setOnClickListener(this);
	    share_yixin_circle.setOnClickListener(this);
	    btn_cancel.setOnClickListener(this);
	  }

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// A new Message is built for each click, because a sent Message belongs to the queue until
		// it is handled.
		Message msg = new Message();
		// 101: share target chosen in the dialog, target code in arg1
		msg.what = 101;

		
		// arg1 codes: 1 WeChat chat, 2 WeChat timeline, 3 Weibo, 4 SMS, 5 Yixin friend, 6 Yixin
		// circle. Cancel and unknown ids send nothing.
		switch (id) {
		case R.id.share_yixin_friend:
			msg.arg1 = 5;
			messageHandler.sendMessage(msg);
			break;

		case R.id.share_yixin_circle:
			msg.arg1 = 6;
			messageHandler.sendMessage(msg);
			break;
			
		case R.id.share_wechat:
			msg.arg1 = 1;
			messageHandler.sendMessage(msg);
			break;

		case R.id.share_message:
			msg.arg1 = 4;
			messageHandler.sendMessage(msg);
			break;
			
		case R.id.share_circle:
			msg.arg1 = 2;
			messageHandler.sendMessage(msg);
			break;
			
		case R.id.share_weibo:
			msg.arg1 = 3;
			messageHandler.sendMessage(msg);
			break;
		case R.id.btn_cancel:
			break;

		default:
			break;
		}

		dismiss();
	    
	}
}


/**
 * Weibo sharing from the dialog hands off to ShareActivity rather than starting WeiboAuthCallback
 * here.
 */
private void openShareScreen() {
	Intent intent = new Intent(activityContext,ShareActivity.class);
	startActivity(intent);
	
}
	



	private void shareToWeChat(boolean isShareToFriends) {
		// Returns with a toast when the WeChat package is absent, so no request is built.
		if (!isWeChatInstalled()) {
			AppUtils.showToast(activityContext.getApplicationContext(),
	   				"分享到微信需要安装微信客户端,请安装微信客户端后再操作");
			
			return;
		}
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = "天翼健走，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.10:8901/runner/download.jsp";

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "天翼健走，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.10:8901/runner/download.jsp";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag joins the type and the current time, so each request gets its own
		// identifier.
		req.transaction = buildTransactionId("text");
		req.message = msg;
		// 1: friend circle (timeline), 0: chat session
		req.scene = isShareToFriends ? 1 : 0;

		IWXAPI api = WXAPIFactory.createWXAPI(activityContext, "YOUR_WECHAT_APP_ID", true);
		api.sendReq(req);
		
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is missing; the catch turns
	 * that into false.
	 */
	private boolean isWeChatInstalled(){
		PackageInfo pi = null;

		try {
			pi = activityContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pi = null;
		}

		if (pi == null) {
			System.out.println("not installed");
			return false;
			
		} else {
			System.out.println("is installed");
			return true;
		}
	}
	
	/**
	 * Example: type "text" at time 1000 gives "text1000", and a null type gives just "1000".
	 */
	private String buildTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	}




	@Override
	public void onReq(BaseReq req) {
		showLongToast("onReq");
	}

	/**
	 * Maps the WeChat error code to a string resource: success, user cancel, auth denied, and any
	 * other code to the unknown message. The result is shown as a long toast.
	 */
	@Override
	public void onResp(BaseResp resp) {
		
		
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
		
		ToastUtil.showResource(activityContext, result , ToastUtil.LENGTH_LONG);

		
	}


/**
 * onResume and onPause use the same event key, so each visible period of the screen gets one start
 * and one end.
 */
@Override
public void onResume() {
	super.onResume();
	BearingAgent.onResume(getActivity());
	BearingAgent.onEventStart(getActivity(), "sz_sz_sz_jm");
}

@Override
public void onPause() {
	super.onPause();
	BearingAgent.onPause(getActivity());
	BearingAgent.onEventEnd(getActivity(), "sz_sz_sz_jm");
}

// what: 0 share succeeded, 1-4 sharing in progress per target, 5 share failed, 101 dialog choice
Handler messageHandler = new Handler() 
{

	// The Handler was built with no Looper argument, so these cases run on the looper of the
	// thread that constructed the fragment.
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		
		// Cases 1 to 4 only show a progress dialog; 0 and 5 close it, so the dialog stays up until
		// one of them arrives. Case 101 dispatches on arg1, and an arg1 outside 1 to 6 does
		// nothing.
		switch (msg.what) 
		{	
			case 1:
				
				showProgress("正在分享到微信...");
				
				break;
				
			case 3:
		
				showProgress("正在分享到微博...");
				break;
			case 2:
				
				showProgress("正在分享到微信朋友圈...");
				
				break;
			case 4:
				showProgress("正在分享到短信...");
				break;
			case 0:
				
				dismissProgress();
				showLongToast("分享成功！");
				break;
				
			case 5:
				
				dismissProgress();
				showToast("分享失败");
				break;
			case 101:
				
				switch(msg.arg1){
				case 1:
					shareToWeChat(false);
					break;
				case 2:
					shareToWeChat(true);
					break;
				case 3:
					openShareScreen();
					break;
				case 4:
					shareViaSms();
					break;
				case 5:
					shareToYixin(false);
					break;
				case 6:
					shareToYixin(true);
					break;
				}
				
				break;
		}
	}
};

 	/**
 	 * Opens a messaging app with the share text prefilled through the sms_body extra; the mms-sms
 	 * type selects the messaging handler.
 	 */
 	private void shareViaSms()
	{
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", "天翼健走，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.10:8901/runner/download.jsp");
	    intent.setType("vnd.android-dir/mms-sms");
	    startActivity(intent);
	}
 
    /**
     * Shares the download page as a web page through YiXinShare, titled with the app name.
     * isFriend chooses between the two Yixin targets offered in the dialog.
     */
    private void shareToYixin(boolean isFriend)
	{
		im.yixin.sdk.api.c yxApi = f.a(getActivity(), "YOUR_YIXIN_APP_ID");
		
		yxApi.a();
		
		YiXinShare yxUtil = new YiXinShare();
		yxUtil.shareWebPage(getActivity(), "http://203.0.113.10:8901/runner/download.jsp", 
				getString(R.string.app_name), "天翼健走，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！",
				isFriend);
   }

}
