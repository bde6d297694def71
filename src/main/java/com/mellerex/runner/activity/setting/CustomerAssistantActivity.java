/*
 * Offers the support options: feedback and two chat clients' public accounts. onClick dispatches
 * by view id. Feedback opens FeedbackActivity only when AuthorityManager grants the code. Each
 * chat option first checks by package name that its app is installed, and shows an explanatory
 * dialog if it is not.
 */
package com.mellerex.runner.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.AuthorityManager;

public class CustomerAssistantActivity extends AbstractBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_customer_assistant);
		// 初始化顶部titlebar
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_customer_assistant);
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.tv_yixin).setOnClickListener(this);
		findViewById(R.id.tv_weixin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			break;
		case R.id.rl_feedback:
			// 用户意见反馈
			String authorityCode = "sz_sybz_yjfk";
			boolean hasAuthority = AuthorityManager.checkAuthority(this, authorityCode);
			if (hasAuthority) {
				Intent intent = new Intent();
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_yixin:
			openYixin();
			break;
		case R.id.tv_weixin:
			openWeChat();
			break;
		default:
			break;
		}
	}

	private void openWeChat() {
		if (!isWeixinInstalled()) {
			String msg = "请先安装微信客户端，并关注公众账号“示例账号”";
			showMessageDialog(msg);
		} else {
			WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			// The API is registered with the app id before openWXApp is called.
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			api.openWXApp();
		}
	}
	
	private void openYixin() {
		
		if (!isYixinInstalled()) {
			String msg = "请先安装易信客户端，并关注公众账号“示例账号”";
			showMessageDialog(msg);
		} else {
			// setPackage limits the VIEW intent to the im.yixin app, and FLAG_ACTIVITY_NEW_TASK
			// starts it in its own task.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://yixin.im/g/YOUR_YIXIN_ACCOUNT_ID")).addCategory(Intent.CATEGORY_BROWSABLE)  
			        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setPackage("im.yixin");  
			startActivity(intent);
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
	 * to false; any package it finds maps to true.
	 */
	private boolean isWeixinInstalled() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("Weixin is not installed");
			return false;
		} else {
			System.out.println("Weixin is installed");
			return true;
		}
	}
	
	/**
	 * Same check as isWeixinInstalled, for the im.yixin package.
	 */
	private boolean isYixinInstalled() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("im.yixin", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("Yixin is not installed");
			return false;
		} else {
			System.out.println("Yixin is installed");
			return true;
		}
	}

	/**
	 * Not cancelable, so the user must press the button, which only closes the dialog.
	 */
	private void showMessageDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
}
