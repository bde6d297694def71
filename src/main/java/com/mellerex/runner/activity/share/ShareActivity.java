/*
 * Posts a fixed promotional status to Sina Weibo in a single pass. onCreate shows a
 * non-cancellable progress dialog and starts SSO authorization at once, and the SSO screen's
 * result comes back through onActivityResult into ssoHandler. AuthListener turns the returned
 * bundle into a token, stores it and calls StatusesAPI.update. Every outcome of either step,
 * success or failure, ends in finish(), so the screen lives only for the length of one share
 * attempt.
 */
package com.mellerex.runner.activity.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.mellerex.runner.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.WeiboTokenStore;

/**
 * 使用新浪微博 SDK 进行分享
 */
public class ShareActivity extends Activity {
	Activity activity;
	ProgressDialog progressDialog;
	private Handler handler = new Handler();
	// 当 SSO 授权 Activity 退出时，该函数被调用。
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 触发回调以处理登录结果
		if (ssoHandler != null) {
			// ssoHandler is null until authorize runs from onCreate, so a result arriving before
			// then is ignored.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private Oauth2AccessToken accessToken;
	// SSO 授权处理
	private SsoHandler ssoHandler;

	int shareCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		activity = this;
		progressDialog = ProgressDialog.show(activity, null, "分享中，请稍候...", true, false);
		authorize();
	}

	private void authorize() {
		Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sina.com");
		Weibo.isWifi = Utility.isWifi(activity);
		ssoHandler = new SsoHandler(activity, mWeibo);
		ssoHandler.authorize(new AuthListener());
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The token is built from the raw "access_token" and "expires_in" strings. An invalid
			// session clears any stored token and closes the screen without a toast.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String date = sdf.format(new Date(accessToken.getExpiresTime()));
				WeiboTokenStore.saveToken(activity, accessToken);
				showToast("认证成功");
				StatusesAPI api = new StatusesAPI(accessToken);

				// Each of the three callbacks shows a toast and ends the activity, so the first
				// one to fire decides the result.
				api.update("乐跑，记录运动轨迹，分享健走体验。每天坚持健走，健康人生生活！下载地址：http://203.0.113.10:8901/runner/download.jsp", "0", "0", new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						showToast("分享失败");
						finish();
					}

					@Override
					public void onError(WeiboException e) {
						showToast("分享失败");
						finish();
					}

					@Override
					public void onComplete(String response) {
						showToast("分享成功");
						finish();
					}
				});
				shareCount++;
			} else {
				WeiboTokenStore.clearToken(activity);
				finish();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast("认证失败 : " + e.getMessage());
			finish();
		}

		@Override
		public void onError(WeiboDialogError e) {
			showToast("认证错误: " + e.getMessage());
			finish();
		}

		@Override
		public void onCancel() {
			showToast("认证取消");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭程序时将进度框关闭，防止Dialog窗体溢出
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void showToast(final String text) {
		// The handler was created on the thread that built the activity, so the toast runs there
		// whichever thread calls this. Every caller calls this before finish(), so the isFinishing
		// check still passes.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				AppUtils.showToast(activity, text);
			}
		});
	}
}
