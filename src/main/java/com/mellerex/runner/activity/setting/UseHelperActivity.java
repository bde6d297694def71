/*
 * Shows a help web page in a WebView under a title bar. The left button steps back through the
 * page history or closes the screen, and the right button opens CustomerAssistantActivity.
 * initViews builds the views and starts the first load. The WebViewClient intercepts every later
 * link: it hands .apk links to another app and loads all others itself. The WebChromeClient closes
 * the shared progressDialog when a page reaches 100 percent, and both load paths check the network
 * first and fall back to a blank page with a toast.
 */
package com.mellerex.runner.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import android.annotation.SuppressLint;
import unnamed.NetworkUtils;

@SuppressLint("SetJavaScriptEnabled")
public class UseHelperActivity extends AbstractBaseActivity implements View.OnClickListener {
	private WebView webView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Every path returns true, so the WebView never navigates on its own: .apk links go to an
	 * ACTION_VIEW intent, and all other links are loaded here after the dialog and network check.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String
				url) {
			int index = url.lastIndexOf(46);
			if (index >= 0) {
				String type = url.substring(index + 1);
				if ("apk".equals(type)) {
					Intent intent = new
							Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					UseHelperActivity.this.startActivity(intent);
					return true;
				}
			}
			// A new dialog opens only when none is showing, so quick repeated redirects do not
			// stack dialogs.
			if (progressDialog == null || (!progressDialog.isShowing())) {
				progressDialog = ProgressDialog.show(UseHelperActivity.this, "", "加载中请稍候...",
						true,
						true);
			}
			if (!NetworkUtils.isNetworkAvailable(UseHelperActivity.this)) {
				showShortToast("网络连接失败，请检查网络");
				view.loadUrl("about:blank");
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_use_helper);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.title_use_helper);

		Button btn_exit = (Button) findViewById(R.id.btn_left);
		btn_exit.setVisibility(View.VISIBLE);
		btn_exit.setOnClickListener(this);

		Button btn_assistant = (Button) findViewById(R.id.btn_right);
		// The cast assumes the right button sits in a RelativeLayout; the 30 margin and 10 padding
		// are raw pixels, not dp.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_assistant.getLayoutParams();
		lp.setMargins(0, 0, 30, 0);
		btn_assistant.setLayoutParams(lp);
		btn_assistant.setBackgroundResource(R.drawable.v2_plan_top_btn_bg);
		btn_assistant.setText(R.string.title_customer_assistant);
		btn_assistant.setTextColor(Color.rgb(251, 91, 76));
		btn_assistant.setPadding(10, 0, 10, 0);
		btn_assistant.setVisibility(View.VISIBLE);
		btn_assistant.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.wv_use_helper);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dismiss is skipped once the activity is finishing, so the dialog is left
				// alone while the screen closes.
				if (newProgress == 100 && (!isFinishing())) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
		// progressDialog is shared with the client callbacks above, and this first show covers the
		// initial page load.
		progressDialog = ProgressDialog.show(this, "", "加载中请稍候...", true, true);
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showShortToast("网络连接失败，请检查网络");
			webView.loadUrl("about:blank");
		} else {
			webView.loadUrl("http://203.0.113.10:8901/runner/compete/getQuestionType");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Nulling the field makes the null checks in onClick and onKeyDown fall through to
		// finishing instead of touching a destroyed view.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// This follows the same rule as the Back key: step back in page history while there is
			// any, otherwise close with a custom exit animation.
			case R.id.btn_left:
				if (webView != null && webView.canGoBack()) {
					goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
				}
				break;
			case R.id.btn_right: {
				Intent intent = new Intent();
				intent.setClass(this, CustomerAssistantActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.btn_back:
				if (webView != null && webView.canGoBack()) {
					goBack();
				}
				break;
		}
	}

	private void goBack() {
		webView.goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// 4 is KeyEvent.KEYCODE_BACK; other keys, or Back with no page history left, get the
		// default handling.
		if ((keyCode == 4) && (webView != null) && (webView.canGoBack())) {
			goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}
}
