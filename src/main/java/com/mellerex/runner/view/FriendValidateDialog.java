/*
 * Collects a short verification note and sends a friend request for the given user. The context
 * must be an Activity, because it is cast to one for the owner, the network check and session
 * expiry. Submitting dismisses the dialog, shows a progress dialog and runs a QueryRunnerTask
 * whose reply arrives on resultHandler. That handler closes the progress dialog, shows a toast
 * chosen by response code and, on success, pushes a notice through the app's socket service.
 * cursorHandler only moves the caret to the end after the field is prefilled.
 */
package com.mellerex.runner.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.base.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionType;
import unnamed.QueryRunnerTask;
import unnamed.RunnerLog;
import unnamed.NetworkUtils;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BaseResponse;
import unnamed.SessionStore;

public class FriendValidateDialog extends Dialog implements View.OnClickListener {

	/**
	 * 填写验证信息的页面
	 * @param context
	 * @param user
	 */
	public FriendValidateDialog(Context context, TbUser user){
		super(context, R.style.ValidateDialog);
		// The cast throws ClassCastException when the dialog is built from a non-Activity context.
		this.setOwnerActivity((Activity) context);
		this.context = context;
		this.user = user;
	}
	
	TextView titleView;
	EditText contentEdit;
	Button submitButton;
	Button cancelButton;
	
	Context context;
	
	TbUser user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_validate_confirm);
		
		initViews();
		bindListeners();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		titleView.setText("请输入验证信息");
	}

	private void bindListeners() {
		
		// When focus reaches an empty field, the greeting from R.string.i_am is inserted, and a
		// message moves the caret to its end 200 ms later instead of at once.
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					CharSequence content = contentEdit.getText();
					if(TextUtils.isEmpty(content)) {	// 当内容为空时，将默认的文字 写入到内容框中
						contentEdit.setText(context.getResources().getString(R.string.i_am));
						
						// The what value is cursorEndMessage (100), the only code cursorHandler
						// acts on.
						Message msg = new Message();
						msg.what = cursorEndMessage; 
						cursorHandler.sendMessageDelayed(msg, 200);		// 200毫秒后将光标移动到最后一位
						
					}
				}
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The limit only warns and never cuts text, so each edit while the length is 70 or
				// more shows the toast again; typing the 70th and 71st characters gives two
				// toasts.
				if(s.length() >= 70) {
					AppUtils.showToast(context, "字数已达到上限！");
				}
			}
		});
		
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_submit:
			
			// Trimming makes whitespace-only input count as empty, so "   " is rejected with a
			// toast and the dialog stays open.
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				AppUtils.showToast(context, "请输入验证信息！");
			} else {
				// The dialog is dismissed before the request, but this object still holds the
				// context and handlers, so the reply is processed after dismissal.
				dismiss();
				
				if (NetworkUtils.isNetworkAvailable((Activity) context)) {
					// 显示等待框
					progressDialog = ProgressDialog.show(context, "", "正在处理请求，请稍候...");
					progressDialog.setCancelable(true);
					
					// The parameters are, in order, the logged-in user's id from SessionStore, the
					// target user's id and the trimmed note; the same request type value is what
					// resultHandler matches against msg.what.
					new QueryRunnerTask(ActionType.RequestAddFriend.getValue(), null, resultHandler).execute(
							SessionStore.getTbUser(context).getId(), user.getId(), content);
				} else {
					AppUtils.showToast(context, context.getResources().getText(R.string.no_netvork));
				}
			}
			
			break;
		case R.id.btn_cancel:
			
			dismiss();
			break;
		default:
			break;
		}
	}
	
	ProgressDialog progressDialog;
	private int cursorEndMessage = 100;
	
	protected Handler resultHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			// The progress dialog is closed for any message, even one whose what does not match
			// the request type.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}

			if(ActionType.RequestAddFriend.getValue() == msg.what) {
				BaseResponse res = (BaseResponse) msg.obj;
				
				if(res != null){
					switch (res.code) {
					case 1:
						AppUtils.showToast(context, context.getResources().getString(R.string.v2_req_addfriend));
						
						AppApplication app = AppApplication.getInstance();
						try {
							// The receiver object carries the target's id and name (under
							// "phone"), and the payload content joins the sender's nickname, head
							// picture and the literal 3 with commas, e.g. "Tom,pic.png,3".
							JSONObject rev = new JSONObject();
							rev.put("id", user.getId());
							rev.put("phone", user.getName());
							JSONObject js = new JSONObject();
							TbUser ower = SessionStore.getTbUser(context);
							js.put("title", ower.getId());
							js.put("content", ower.getNickname()+","+ower.getHeadPic()+","+"3");
							app.getSocketService().sendMessage(rev, js);
						} catch (JSONException e) {
							RunnerLog.debug("send msg json exception: "+e.getMessage());
						}
						
						break;
						
					case AppConfig.resultExpired:
						if(context != null) {
							AppUtils.handleSessionExpired((Activity)context);
						}
						break;
						
					case -13:
						if(context != null) {
							AppUtils.showToast(context, context.getResources().getString(R.string.v2_req_addfriend_done));
						}
						break;
						
					case -3:
						if(context != null) {
							AppUtils.showToast(context, "获取数据错误");
						}
						break;
						
					case -2:
						if(context != null) {
							AppUtils.showToast(context, "连接网络失败");
						}
						break;
						
					case -1:
						if(context != null) {
							AppUtils.showToast(context, "获取数据失败");
						}
						break;
						
					default:
						if(context != null) {
							AppUtils.showToast(context, context.getResources().getString(R.string.v2_req_addfriend_failed));
						}						
						break;
					}
				} else {
					if(context != null) {
						AppUtils.showToast(context, "连接网络失败");
					}
				}
			}
		}
	};
	
	protected Handler cursorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			// Other what values are ignored; the caret is placed after the last character by
			// setting a collapsed selection at the text length.
			if(what == cursorEndMessage) {
				Editable editable = contentEdit.getText();  
				int len = editable.length();  
				Selection.setSelection(contentEdit.getText(), len);
			}
			
			super.handleMessage(msg);
		}
		
	};
	
}
