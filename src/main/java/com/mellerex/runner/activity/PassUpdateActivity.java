/*
 * Lets the signed-in user change their password: submitPasswordChange checks the three inputs
 * against the session user and against each other, then starts an UpdatePasswordTask whose reply
 * arrives on updateHandler. The new password is kept in a field between those two steps, so the
 * handler can write it into the session user and the helper only after the server reports success.
 * Leaving by the back arrow or by the system back key plays the same exit animation.
 */
package com.mellerex.runner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.UpdatePassReq;
import cn.mellerex.btsp.mobile.web.message.UpdatePassResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.RequestCode;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.UpdatePasswordTask;

/**
 * 修改账号密码
 */
public class PassUpdateActivity extends AbstractBaseActivity implements
        View.OnClickListener, ResponseListener {
	// 返回按钮
	private Button btnLeft;
	// 提交按钮
	private Button btnSubmit;
	// 旧密码
	private EditText oldPwdInput;
	// 新密码
	private EditText newPwdInput;
	// 确认密码
	private EditText confirmPwdInput;
	// 输入的旧密码
	private String oldPassword;
	// 输入的新密码
	private String newPassword;
	// 输入的确认密码
	private String confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class
		// setup runs.
		setContentView(R.layout.v2_activity_change_pwd);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initViews() {

		// Looks up the views from the layout set in onCreate and sends clicks on both buttons to
		// onClick.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_change_pwd));

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		oldPwdInput = (EditText) findViewById(R.id.et_pwd_old);
		newPwdInput = (EditText) findViewById(R.id.et_pwd_new);
		confirmPwdInput = (EditText) findViewById(R.id.et_pwd_re);

	}

	@Override
	public void onResult(String dataKey, int result, Object data) {

	}

	/**
	 * 处理用户事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Uses the same exit animation as onBackPressed, so both ways out look alike.
			this.finish();
			this.overridePendingTransition(R.anim.zoom_enter_page,
					R.anim.slide_out_right);
			break;
		case R.id.btn_submit:
			submitPasswordChange();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.zoom_enter_page,
				R.anim.slide_out_right);
	}

	/**
	 * 提交密码修改
	 */
	private void submitPasswordChange() {
		SessionStore.getTbUser(this).getName();
		SessionStore.getTbUser(this).getPwd();
		// Inputs are trimmed, so " abc123 " is compared and sent as "abc123".
		oldPassword = oldPwdInput.getText().toString().trim();
		newPassword = newPwdInput.getText().toString().trim();
		confirmPassword = confirmPwdInput.getText().toString().trim();
		// The typed old password must equal the one stored on the session user. Only then are the
		// confirmation match and the length rule checked, in that order.
		if (!SessionStore.getTbUser(this).getPwd().equals(oldPassword)) {
			showShortToast("原始密码输入错误");
		} else {
			if (newPassword.equals(confirmPassword)) {
				// Length is counted after trimming: "abc12" gives 5 and is refused, while "abc123"
				// gives 6 and passes.
				if (newPassword.length() < 6) {
					showShortToast("密码长度不得低于6个字符");
				} else {
					UpdatePassReq update = new UpdatePassReq();
					// The user object sent carries the session name and the stored password, not
					// the typed old text, which has already matched it above.
					TbUser tb = new TbUser();
					tb.setName(SessionStore.getTbUser(this).getName());
					tb.setPwd(SessionStore.getTbUser(this).getPwd());
					update.setUser(tb);
					update.setNewPassword(newPassword);
					AppUtils.prepareRequest(getApplicationContext(), update);
					// The task reports back through updateHandler with what set to the ResetPwd
					// code. The progress dialog is shown right after the task starts and is closed
					// in the handler.
					new UpdatePasswordTask(RequestCode.ResetPwd.getValue(),
							update, updateHandler).start();
					showCancelableProgress("正在修改中，请稍候");
				}
			} else {
				showShortToast("两次密码输入不一致");
			}
		}

	}

	/**
	 * 密码修改结果处理
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages for other request codes are ignored. An arg1 of 1 means a result came back,
			// and -1, -2 and -3 each select a different toast.
			if (msg.what == RequestCode.ResetPwd.getValue()) {
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						UpdatePassResp updateResp = (UpdatePassResp) result
								.getResp();
						if (null != updateResp) {
							// Code 1 means success: the session user and the helper's saved login
							// password both take the new value before the screen closes.
							if (updateResp.getCode() == 1) {
								SessionStore.getTbUser(PassUpdateActivity.this).setPwd(newPassword);
								helper.setLoginPwd(newPassword);
								showShortToast("修改成功");
								PassUpdateActivity.this.finish();
								PassUpdateActivity.this.overridePendingTransition(
										R.anim.zoom_enter_page,
										R.anim.slide_out_right);
							} else {
								// On the expired-session code the method returns before
								// dismissProgress and leaves the session handling to AppUtils.
								if (AppConfig.resultExpired == updateResp.getCode()) {
									AppUtils.handleSessionExpired(PassUpdateActivity.this);
									return;
								} else {
									showShortToast("修改失败");
								}
							}
						} else {
							showShortToast("修改失败");
						}
					} else {
						showShortToast("网络错误");
					}

				} else if (-1 == msg.arg1) {
					showShortToast("登陆失败，请检查账号密码");
					Log.d("aaaa", msg.arg1 + "");
				} else if (-2 == msg.arg1) {
					showShortToast("获取数据失败，请检查网络");
				} else if (-3 == msg.arg1) {
					showShortToast("获取数据失败");
				} else {
					showShortToast("获取数据失败");
				}

				// Reached on every path except the expired-session return.
				dismissProgress();
			}
		}
	};

}
