/*
 * Lets a user set a new password using a verification code. initViews takes the account name from
 * the launching intent's "search" extra. resetPassword checks the input and runs UserVerifyTask.
 * handler receives the reply under CODE_RESET_PASSWORD and closes the screen on success.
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
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import unnamed.AppUtils;
import unnamed.ResponseListener;
import unnamed.UserVerifyTask;

public class ResetPassWordActivity extends AbstractBaseActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Passed to UserVerifyTask as the message code and matched in handler; any other code is
	 * ignored.
	 */
	public static final int CODE_RESET_PASSWORD = 4;

	private Button btnLeft;

	private String verifyCode;
	private String newPassword;
	private EditText etVerify;
	private EditText etNewPwd;
	private EditText etNewPwdRe;
	private Button btnConfirm;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.v2_activity_resetpwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.v2_title_resetpwd));
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		// Assumes the launching intent carries extras, with the account name under "search".
		userName = getIntent().getExtras().getString("search");

		etVerify = (EditText) findViewById(R.id.et_verify);
		etNewPwd = (EditText) findViewById(R.id.et_newpwd);
		etNewPwdRe = (EditText) findViewById(R.id.et_newpwd_re);

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_confirm:
			resetPassword();
			break;
		}
	}

	@Override
	public void onResult(String dataKey, int result, Object data) {

	}

	private void resetPassword() {
		verifyCode = etVerify.getText().toString();
		newPassword = etNewPwd.getText().toString();
		String newPassRe = etNewPwdRe.getText().toString();
		// Checks run in order and stop at the first failure: "abc12" typed twice passes the match
		// check, then fails the six-character minimum.
		if (AppUtils.isEmpty(verifyCode)) {
			showShortToast("请输入验证码");
		} else if (AppUtils.isEmpty(newPassword)) {
			showShortToast("请输入新密码");
		} else if (!newPassRe.equals(newPassword)) {
			showShortToast("两次密码输入不一致");
		} else if (newPassword.length() < 6) {
			showShortToast("密码不能低于六位哦，亲！");
		} else {

			// The request carries only the account name, the new password and the verification
			// code.
			TbUser tb = new TbUser();
			tb.setName(userName);
			tb.setPwd(newPassword);

			UserReq use = new UserReq();
			use.setVerifyCode(verifyCode);
			use.setUser(tb);
			new UserVerifyTask(CODE_RESET_PASSWORD, use, handler).start();
			showCancelableProgress("正在修改中，请稍候");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_RESET_PASSWORD:

				// arg1 is the task's status: 1 means a reply arrived, other values only show a
				// toast, and the progress is dismissed in every case.
				if (1 == msg.arg1) {
					/* 服务器端传回来的数据封装 */
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						UserResp userResp = (UserResp) result.getResp();

						if (userResp.getCode() == 1) {
							showShortToast("修改成功，请用新密码登陆");

							// Success closes the screen, returning to the previous one.
							finish();

						} else

							showShortToast(userResp.getMessage());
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
				dismissProgress();
				break;
			}
		};
	};

}
