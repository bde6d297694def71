/*
 * Lets the user look up other users by nickname or phone number, list the matches and send a
 * friend request. The search button trims the input, rejects it if empty, and starts a
 * SearchUserTask bound to searchHandler; its what-1 reply replaces the friends list and pushes it
 * to the adapter. Tapping a row opens MyAndRunnerActivity for that user. Friend-request replies
 * arrive either on addFriendHandler or on searchHandler with what 1002. Both use selectedUser, set
 * by showValidateDialog, to address a socket notification on success, and both set requestIdle
 * back to true.
 */
package com.mellerex.runner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleResp;
import cn.mellerex.btsp.mobile.web.message.SearchUserResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.ring.MyAndRunnerActivity;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.view.FriendValidateDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BaseResponse;
import unnamed.FriendListAdapter;
import unnamed.RunnerLog;
import unnamed.SearchUserTask;
import unnamed.SessionStore;

public class SearchFriendActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	/**
	 * Used when the launching intent has no type extra; it equals the nickname mode.
	 */
	public static final int DEFAULT_SEARCH_TYPE = 1;
	public static final int SEARCH_TYPE_NICKNAME = 1;
	public static final int SEARCH_TYPE_PHONE = 2;

	/**
	 * Reassigned rather than changed in place on each search reply, so the adapter must be given
	 * the new list too; item clicks index into this same list.
	 */
	private List<TbUser> friends = new ArrayList<TbUser>();
	private ListView friendListView;
	private EditText searchEdit;
	private FriendListAdapter friendAdapter;
	private Handler searchHandler;
	private TbUser selectedUser;
	private boolean requestIdle = true;

	/**
	 * Created during field initialisation on the main thread, so replies handled here run on the
	 * UI thread. Only messages whose what equals ActionType.RequestAddFriend are processed, but
	 * progress is dismissed for every message first.
	 */
	protected Handler addFriendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress();
			Context ctx = getApplicationContext();
			if (ActionType.RequestAddFriend.getValue() == msg.what) {
				BaseResponse res = (BaseResponse) msg.obj;
				if (res != null) {
					// Each failure code maps to one toast, shown only when an application context
					// exists; resultExpired goes to the session-expiry handler instead.
					switch (res.code) {
					case AppConfig.resultExpired:
						if (ctx != null) {
							AppUtils.handleSessionExpired(SearchFriendActivity.this);
						}
						break;
					case -13:
						if (ctx != null) {
							showLongToast(getString(
									R.string.v2_req_addfriend_done));
						}
						break;
					case -3:
						if (ctx != null) {
							AppUtils.showToast(ctx, "获取数据错误");
						}
						break;
					case -2:
						if (ctx != null) {
							AppUtils.showToast(ctx, "连接网络失败");
						}
						break;
					case -1:
						if (ctx != null) {
							AppUtils.showToast(ctx, "获取数据失败");
						}
						break;
					case 1:
						showLongToast(getString(R.string.v2_req_addfriend));
						AppApplication app = AppApplication.getInstance();
						try {
							JSONObject rev = new JSONObject();
							// The recipient object carries the selected user's id and, under the
							// phone key, their name; showValidateDialog must have set selectedUser
							// before this reply arrives.
							rev.put("id", selectedUser.getId());
							rev.put("phone", selectedUser.getName());
							JSONObject js = new JSONObject();
							TbUser ower = SessionStore.getTbUser(SearchFriendActivity.this.getApplicationContext());
							js.put("title", ower.getId());
							// Content joins the nickname, the head picture and 3 with commas, so
							// Ann and a.png give Ann,a.png,3.
							js.put("content",ower.getNickname()+","+ower.getHeadPic()+","+"3");
							app.getSocketService().sendMessage(rev, js);
						} catch (JSONException e) {
							RunnerLog.debug("send msg json exception: "
									+ e.getMessage());
						}
						break;
					default:
						if (ctx != null) {
							showLongToast(getString(
									R.string.v2_req_addfriend_failed));
						}
						break;
					}
				}
				// Reset even when res is null or the code reports failure.
				requestIdle = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup the base class makes during
		// its onCreate already finds this layout's views.
		setContentView(R.layout.v2_activity_search_friend);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	/**
	 * 好友搜索页面UI相关初始化操作
	 */
	@Override
	public void initViews() {
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setOnClickListener(this);
		btn_back.setVisibility(View.VISIBLE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.v2_title_search_friend);

		Button btn_search = (Button) findViewById(R.id.btn_right);
		btn_search.setBackgroundResource(R.drawable.v2_btn_search_bg);
		btn_search.setOnClickListener(this);
		btn_search.setVisibility(View.VISIBLE);

		searchEdit = (EditText) findViewById(R.id.searchText);
		int type = getIntent().getIntExtra("type", DEFAULT_SEARCH_TYPE);
		// Any type other than 1, including 2, selects phone mode.
		if (SEARCH_TYPE_NICKNAME == type) {
			searchEdit.setHint("请输入昵称");
		} else {
			searchEdit.setHint("请输入手机号码");
			// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
			searchEdit.setKeyListener(new DigitsKeyListener(false, true));
		}

		friendListView = (ListView) findViewById(R.id.friendlist);
		friendAdapter = new FriendListAdapter(this, 3);
		friendAdapter.setFriends(friends);
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the current friends list, which is the list the adapter was
				// last given.
				TbUser tbUser = friends.get(position);
				Intent intent = new Intent(SearchFriendActivity.this,
						MyAndRunnerActivity.class);
				intent.putExtra("TBUSER", tbUser);
				intent.putExtra("type", "add");
				startActivity(intent);
			}
		});

		searchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (1 == msg.arg1) {
						@SuppressWarnings("unchecked")
						Result result = (Result) msg.obj;
						if (isResultOk(result)) {
							SearchUserResp searchResp = (SearchUserResp) result
									.getResp();
							if (searchResp != null) {
								List<TbUser> list = searchResp.getUserList();
								// A null or empty list is replaced with a fresh empty one so the
								// adapter shows no rows; the session-expiry check runs only in
								// this branch.
								if (list != null && !list.isEmpty()) {
									friends = list;
								} else {
									friends = new ArrayList<TbUser>();
									showShortToast("没有数据");
									if (AppConfig.resultExpired == searchResp
											.getCode()) {
										AppUtils
												.handleSessionExpired(SearchFriendActivity.this);
									}
								}

								friendAdapter.setFriends(friends);
								friendAdapter.notifyDataSetChanged();
							} else {
								showShortToast("没有数据");
							}
						}
					}
					dismissProgress();
					break;
				// Same success and failure handling as addFriendHandler, with the code read from a
				// FriendRequestHandleResp.
				case 1002:
					dismissProgress();
					if (1 == msg.arg1) {
						@SuppressWarnings("unchecked")
						Result result = (Result) msg.obj;
						if (isResultOk(result)) {
							FriendRequestHandleResp resp = (FriendRequestHandleResp) result
									.getResp();
							int datacode = resp.getCode();
							if (datacode == 1) {
								showLongToast(getString(
										R.string.v2_req_addfriend));
								AppApplication app = AppApplication
										.getInstance();
								try {
									JSONObject rev = new JSONObject();
									rev.put("id", selectedUser.getId());
									rev.put("phone", selectedUser.getName());
									JSONObject js = new JSONObject();
									TbUser ower = SessionStore.getTbUser(SearchFriendActivity.this.getApplicationContext());
									js.put("title", ower.getId());
									js.put("content",ower.getNickname()+","+ower.getHeadPic()+","+"3");
									app.getSocketService().sendMessage(rev, js);
								} catch (JSONException e) {
									RunnerLog.debug("send msg json exception: "
											+ e.getMessage());
								}
							} else {
								if (AppConfig.resultExpired == datacode) {
									AppUtils
											.handleSessionExpired(SearchFriendActivity.this);
								} else if (-13 == datacode) {
									showLongToast(getString(
											R.string.v2_req_addfriend_done));
								} else {
									showLongToast(getString(
											R.string.v2_req_addfriend_failed));
								}
							}
						}
					}
					// Reset for every 1002 message, including ones whose arg1 is not 1.
					requestIdle = true;
					break;
				}
			}
		};

	}

	/**
	 * Stores the user before showing the dialog so that a later success reply knows whom to
	 * notify.
	 */
	public void showValidateDialog(TbUser tbUser) {
		selectedUser = tbUser;
		FriendValidateDialog validateDialog = new FriendValidateDialog(this,
				tbUser);
		validateDialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			// Uses the same transition as onBackPressed, so both exit paths animate alike.
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			break;
		case R.id.btn_right:
			String search = searchEdit.getText().toString().trim();
			searchFriends(search);
			break;
		default:
			break;
		}
	}

	// 按条件查找用户
	private void searchFriends(String s) {
		// Empty input shows a toast and starts no task.
		if (AppUtils.isEmpty(s)) {
			AppUtils.showToast(this, "搜索条件不能为空哦！");
		} else {
			SearchUserTask searchUserTask = new SearchUserTask(this, 1, s,
					searchHandler);
			searchUserTask.start();
			// Progress is shown after start(); searchHandler dismisses it when the what-1 reply
			// arrives.
			showCancelableProgress("正在查找...");
		}

	}
}
