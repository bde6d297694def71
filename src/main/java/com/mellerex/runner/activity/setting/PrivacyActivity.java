/*
 * Shows one privacy switch, seeded from the stored preference, which is true when absent, and
 * syncs any change to the server when the page stops. Clicks only flip the in-memory isPrivacyOn.
 * onStop compares it with the value read at start and, if they differ, sends a
 * FriendForbidReleaseReq whose result reaches handler, which writes the preference only when the
 * server reports success.
 */
package com.mellerex.runner.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseReq;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.FriendForbidTask;
import unnamed.RequestCode;
import unnamed.SessionStore;

public class PrivacyActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	// 改变后的isPrivacyOn值
	private static boolean isPrivacyOn;
	// 存储隐私模式的值
	private static boolean savedPrivacyOn;
	private CheckBox privacyCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_privacy);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_privacy));
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		TextView tv_privacy = (TextView) findViewById(R.id.tv_privacy);
		tv_privacy.requestFocus();
		tv_privacy.requestFocusFromTouch();

		privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
		privacyCheckBox.setOnClickListener(this);

	}

	@Override
	public void initData() {
		super.initData();
		// savedPrivacyOn keeps the starting value so that onStop can tell whether the user changed
		// anything.
		isPrivacyOn = helper.getBoolean("key_is_privacy", true);
		savedPrivacyOn = isPrivacyOn;
		privacyCheckBox.setChecked(isPrivacyOn);
	}

	@Override
	protected void onStop() {
		if (savedPrivacyOn != isPrivacyOn) {
			// The flag sent is 0 when privacy is on and 1 when it is off, and the preference
			// itself is saved only in handler.
			FriendForbidReleaseReq req = new FriendForbidReleaseReq();
			// 用户id
			req.setUserId(SessionStore.getTbUser(this).getId());
			// 是否禁言。（1：为禁言，0：屏蔽解除）
			req.setIsForbid( (short) (isPrivacyOn?0:1));
			// 此处请求不需要加载进度条
			AppUtils.prepareRequest(getApplicationContext(), req);
			new FriendForbidTask(RequestCode.PrivacySetting.getValue(), req,
					handler).start();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with another what value, or a failed result, falls through to the failure
			// toast, while a null response returns silently.
			if (msg.what == RequestCode.PrivacySetting.getValue()) {
				Result result = (Result) msg.obj;
				if (isResultOk(result)) {
					FriendForbidReleaseResp resp = (FriendForbidReleaseResp) result
							.getResp();
					if (resp == null)
						return;
					if (resp.getCode() == 1) {
						// The local preference changes only after the server confirms with code 1.
						helper.saveBoolean("key_is_privacy", isPrivacyOn);
						AppUtils.showToast(PrivacyActivity.this.getApplication(), "隐私设置同步成功");
						return;
					} else if (resp.getCode() == AppConfig.resultExpired) {
						if (AppConfig.resultExpired == resp.getCode()) {
							AppUtils.handleSessionExpired(PrivacyActivity.this);
							return;
						}
					}
				}
			}
			AppUtils.showToast(PrivacyActivity.this.getApplication(), "隐私设置同步失败");
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			break;

		case R.id.cb_privacy:
			// The field, not the CheckBox's own toggle, decides what is shown, so the box is reset
			// to match it.
			isPrivacyOn = !isPrivacyOn;
			privacyCheckBox.setChecked(isPrivacyOn);
			break;

		default:
			break;
		}
	}

}
