/*
 * Pages the signed-in user's friends into a pull-to-refresh list where invitees can be marked, and
 * hands the marked users back to the calling screen. The list's refresh and lazy-load callbacks
 * call loadFriends, which starts a FriendsRequestTask whose reply arrives on requestHandler. The
 * handler merges new users into friendUsers, which the adapter displays, and advances pageIndex,
 * the paging state shared by loadFriends and the handler. The back button and the back key both
 * end in submitResult, which returns the adapter's invited users under the same "friend_list" key
 * read on entry.
 */
package com.mellerex.runner.activity.competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.FriendsListReq;
import cn.mellerex.btsp.mobile.web.message.FriendsListResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FriendsRequestTask;
import unnamed.InviteFriendAdapter;
import unnamed.SessionStore;

public class InviteFriendActivity extends AbstractBaseActivity implements View.OnClickListener {

	/**请求类型*/
	enum ListSource {
		Invite,
		Friend;	//好友列表
		/**
		 * Inverse of getValue: maps a Message what back to its constant by ordinal, so Friend is 1
		 * and any value outside 0..1 gives null.
		 */
		public static ListSource fromValue(int value) {
			if(value >= 0 && value < ListSource.values().length) {
				return ListSource.values()[value];
			}
			return null;
		}
		public int getValue() {
			return this.ordinal();
		}
	}

	DropdownRefreshListView friendListView;
	InviteFriendAdapter friendAdapter;

	private List<TbUser> friendUsers;
	private ArrayList<TbUser> friendList;
	/**
	 * Next page number to request, starting at 0; the handler increments it after each reply that
	 * carries a user list.
	 */
	int pageIndex = 0;
	/**
	 * Also the end-of-data threshold: a page shorter than this means the server has nothing
	 * further.
	 */
	private final int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_invite_friend);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(R.string.v2_hint_invite_friend);

		Button backButton = (Button) findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		friendListView = (DropdownRefreshListView) findViewById(R.id.drlv_friend);

		// The caller's list under "friend_list" goes to the adapter alongside the fetched friends;
		// submitResult later replaces this field with the adapter's invited users.
		friendList = (ArrayList<TbUser>) getIntent().getSerializableExtra("friend_list");

		friendAdapter = new InviteFriendAdapter(this, friendList);
		friendUsers = new ArrayList<TbUser>();
		friendAdapter.setFriends(friendUsers);

		friendListView.setAdapter(friendAdapter);

		friendListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Stepping back one page makes a refresh re-request the last loaded page: after
				// pages 0 and 1 arrive pageIndex is 2, so refresh asks for page 1. Before anything
				// loads, -1 is clamped to 0 in loadFriends, and repeated users are dropped by id
				// in the handler.
				pageIndex--;
				loadFriends(false);
			}
		});
		friendListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {

			@Override
			public void onLazyLoad() {
				loadFriends(false);
			}
		});
	}

	private void loadFriends(boolean isShowProgressDialog) {
		if(pageIndex < 0) {
			pageIndex = 0;
		}

		TbUser user = SessionStore.getTbUser(getApplicationContext());
		if (user != null) {
			FriendsListReq listReq = new FriendsListReq();
			Token token = SessionStore.getCurrentToken();
			// The id sent comes from the session token, parsed as an integer; the TbUser fetched
			// above only gates whether a request is made.
			listReq.setUserId(Integer.parseInt(token.getUserId()));
			listReq.setPageNum(pageIndex);
			listReq.setPageSize(pageSize);
			listReq.setToken(token);
			// The reply is posted to requestHandler with what set to ListSource.Friend, which
			// selects the handler's branch.
			new FriendsRequestTask(InviteFriendActivity.this, ListSource.Friend.getValue(),
					listReq, requestHandler).start();
			if(isShowProgressDialog) {
				showCancelableProgress("正在加载好友列表中...");
			}
		}
	}

	Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListSource req_num = ListSource.fromValue(msg.what);
			switch (req_num) {
				case Friend:
					// arg1 of 1 marks a completed request; any other value skips straight to
					// closing the progress and loading indicators.
					if(1 == msg.arg1) {	//请求成功
						Result result = (Result) msg.obj;
						if(isResultOk(result
						)) {
							FriendsListResp friendsListResp = (FriendsListResp) result.getResp();
							if(friendsListResp != null && 1 == friendsListResp.getCode()) {

								List<TbUser> list = friendsListResp.getUserList();
								if (list != null) {
									for (TbUser tbUser : list) {
										boolean isExit = false;
										// Linear scan comparing ids as strings, so a user already
										// shown from an earlier or repeated page is not added
										// twice.
										for (TbUser fri : friendUsers) {
											if (fri.getId().toString()
													.equals(tbUser.getId().toString())) {
												isExit = true;
												break;
											}
										}
										if (!isExit) {
											friendUsers.add(tbUser);
										}
									}
									friendAdapter.setFriends(friendUsers);
									friendAdapter.notifyDataSetChanged();
									// Advances only when a user list came back, so a failed or
									// empty reply leaves the same page to be requested next time.
									pageIndex++;

									if(list.size() < pageSize) {
										friendListView.onNoMoreData();
									}
								} else {
									AppUtils.showToast(getApplicationContext(), "没有更多数据");
									friendListView.onNoMoreData();
								}
							} else {
								AppUtils.showToast(getApplicationContext(), "获取数据失败");
							}
						}
					}
					// Runs for every Friend reply, successful or not, so the progress dialog and
					// both loading states always end.
					dismissProgress();
					friendListView.onLazyLoadComplete();
					friendListView.onRefreshComplete();
					break;

				default:break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				submitResult();
				break;

			default:break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			submitResult();
			// Consuming the key keeps the default back handling from running in addition to
			// submitResult.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void submitResult() {
		Intent intent = new Intent();
		friendList = friendAdapter.getInvitedUsers();
		intent.putExtra("friend_list", friendList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
