/*
 * Displays a remote recommendation page in a JavaScript-enabled WebView, with a loading dialog
 * shown while pages load. Links to .apk files are handed to the system instead of being loaded.
 * All other links stay inside the WebView, and Back walks its history before leaving the screen.
 * loadingDialog is shared by the first load, each in-page navigation and the progress callback
 * that dismisses it.
 */
package com.mellerex.runner.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import android.annotation.SuppressLint;

/**
 * 应用推荐 界面
 * 
 */
public class AppRecommendActivity extends AbstractBaseActivity implements
		View.OnClickListener {
	/**
	 * Replaced with a new dialog on each navigation that finds none showing.
	 */
	private ProgressDialog loadingDialog;

	private WebView recommendWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public void initViews() {
		setContentView(R.layout.v2_activity_app_recommend);

		// 顶部titlebar
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_btn_recommend));
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		recommendWebView = (WebView) findViewById(R.id.wv_recommend);
		// 滚动条显示在内容外侧
		recommendWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 设定web显示属性
		recommendWebView.getSettings().setJavaScriptEnabled(true);
		// 指定WebViewClient
		recommendWebView.setWebViewClient(webClient);
		recommendWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Dismisses only at full progress, and only while the activity is alive and the
				// dialog is showing.
				if (newProgress == 100 && !isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		// 加载中
		loadingDialog = ProgressDialog.show(this, "", "加载中请稍候...", true, true);
		// 加载web
		recommendWebView.loadUrl("http://203.0.113.10:8901/runner/recommand.jsp");

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();

		switch (vId) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 对象作为webClient使用，处理web相关事件
	private WebViewClient webClient = new WebViewClient() {
		// Takes the text after the last dot as the type. A URL ending in app.apk gives apk and
		// goes to ACTION_VIEW, while one ending in .apk?x=1 gives apk?x=1 and loads in the
		// WebView. Both paths return true, so the WebView never handles a link by itself.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 判断url的文件类型,如果是apk，就使用系统浏览器下载
			int index = url.lastIndexOf('.');
			if (index >= 0) {
				String type = url.substring(index + 1);
				if ("apk".equals(type)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				}
			}

			// 显示version_loading
			if (!isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
				loadingDialog = ProgressDialog.show(AppRecommendActivity.this, "", "加载中请稍候...",
						true, true);
			}
			// 使当前WebView加载html
			view.loadUrl(url);
			return true;
		}
	};

	// 设置回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && recommendWebView.canGoBack()) {
			recommendWebView.goBack();
			consumed = true;
		} else {
			// If it wasn't the Back key or there's no web page history, bubble
			// up to the default
			// system behavior (probably exit the activity)
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
