/*
 * Shows the signed-in user's friends in a pull-to-refresh list that loads pages of PAGE_SIZE rows
 * and lets the user open or remove a friend. Every server call runs through a FriendsRequestTask
 * that reports back to the one Handler built in onCreateView: what 1 carries friend-list replies
 * and what 4 carries delete replies, and arg1 of 1 marks a successful call. Page replies and
 * addFriend both merge into the shared friends list by id, so nothing is listed twice. A delete
 * first stores pendingUser and clears ready; the what 4 reply then drops that user from the list
 * and sets ready again.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbFriends;
import cn.mellerex.btsp.mobile.model.TbFriendsId;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.CancelFriendReq;
import cn.mellerex.btsp.mobile.web.message.CancelFriendResp;
import cn.mellerex.btsp.mobile.web.message.FriendsListReq;
import cn.mellerex.btsp.mobile.web.message.FriendsListResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.ring.MyAndRunnerActivity;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FriendsRequestTask;
import unnamed.RunnerLog;
import unnamed.SessionStore;
import unnamed.FriendListAdapter;

public class FriendFragment extends Fragment {

	/**
	 * Rows requested per page; a reply with fewer rows than this is taken as the last page.
	 */
	private static final int PAGE_SIZE = 15;

	private FriendActivity hostActivity;
	private View rootView;
	private Handler handler;

	private DropdownRefreshListView listView;
	private FriendListAdapter friendAdapter;

	// 待删除用户
	private TbUser pendingUser;

	/**
	 * Page index for the next list request: raised after each successful reply, lowered by
	 * pull-to-refresh, and clamped to zero in loadFriends.
	 */
	private int pageNum = 0;

	/**
	 * Backing list handed to the adapter and changed in place by every load, add and remove.
	 */
	private List<TbUser> friends = new ArrayList<TbUser>();

	// 准备操作好友
	private boolean ready = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host, so this fragment only works inside a FriendActivity; any other host
		// throws ClassCastException here.
		hostActivity = (FriendActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.friend_fragment, container, false);

		listView = (DropdownRefreshListView) findView(R.id.friendlist);

		friendAdapter = new FriendListAdapter(hostActivity, 1);
		friendAdapter.setFriends(friends);
		listView.setAdapter(friendAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions run one ahead of friends, so position 1 maps to friends.get(0)
				// and position 0 would give index -1 and throw.
				TbUser tbUser = friends.get(position - 1);

				Intent intent = new Intent(hostActivity,
						MyAndRunnerActivity.class);
				intent.putExtra("TBUSER", tbUser);
				hostActivity.startActivity(intent);
			}

		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While a delete is pending, long presses are ignored so a second removal cannot
				// overwrite pendingUser.
				if (ready) {
					TbUser friendEntity = friends.get(position - 1);
					hostActivity.showRemoveFriendDialog(friendEntity);
				}
				return true;
			}

		});

		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Steps back one page so the reload asks for the last page again. For example,
				// after pages 0 and 1 have loaded pageNum is 2, refresh requests page 1, and the
				// merge below skips rows already shown.
				pageNum--;
				loadFriends(false);
			}

		});
		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				listView.setLazyLoading(true);
				loadFriends(false);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// 好友列表
				case 1:
					// Any other arg1 skips straight to the cleanup below.
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (hostActivity.isResultOk(result)) {
							FriendsListResp friendsListResp = (FriendsListResp) result
									.getResp();
							if (friendsListResp != null
									&& 1 == friendsListResp.getCode()) {
								List<TbUser> list = friendsListResp
										.getUserList();
								if (list != null) {
									// Adds only users whose id, compared as a string, is not
									// already in friends.
									for (TbUser tbUser : list) {
										boolean isExit = false;
										for (TbUser fri : friends) {
											if (fri.getId().toString()
													.equals(tbUser.getId()
															.toString())) {
												isExit = true;
												break;
											}
										}
										if (!isExit) {
											friends.add(tbUser);
										}
									}

									friendAdapter.setFriends(friends);
									friendAdapter.notifyDataSetChanged();
									// A full reply of 15 rows advances the page and leaves lazy
									// loading on, while 9 rows also advances it but ends further
									// loading.
									pageNum++;
									if (list.size() < PAGE_SIZE) {
										listView.onNoMoreData();
									}
								} else {
									hostActivity.showShortToast("没有更多数据");
									listView.onNoMoreData();
								}
							} else {
								hostActivity.showShortToast("获取数据失败");
							}
						}
					}

					// Runs after every list reply, failed or not, so the spinner, lazy-load flag
					// and refresh header are always reset.
					hostActivity.dismissProgress();
					listView.setLazyLoading(false);
					listView.onRefreshComplete();

					break;

				// 删除好友
				case 4:
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (hostActivity.isResultOk(result)) {
							CancelFriendResp res = (CancelFriendResp) result
									.getResp();
							if (res != null && 1 == res.getCode()) {
								hostActivity.showLongToast(res.getMessage());

								if (pendingUser != null) {
									// With no confirmation step the delete was sent as twoWay, so
									// the removed friend is also told over the socket, with
									// operation code "2".
									if (!hostActivity.shouldAskRemoveConfirm()) {
										sendFriendMessage(pendingUser, "2");
									}

									friends.remove(pendingUser);
									friendAdapter.notifyDataSetChanged();
									pendingUser = null;
								}
							} else {
								hostActivity.showShortToast("操作失败");
							}
						}
					}

					// Reset whatever the outcome, so long presses work again even after a failed
					// delete.
					ready = true;
					hostActivity.dismissProgress();
					break;
				default:
					break;
				}
			}
		};

		return rootView;
	}

	/**
	 * Sends a socket message to tbUser, using its id and name as the recipient, with the current
	 * user's id as title and "nickname,headPic,operType" as content; a JSON error is only logged
	 * and nothing is sent.
	 */
	private void sendFriendMessage(TbUser tbUser, String operType) {
		AppApplication app = AppApplication.getInstance();

		try {
			// 消息接收人
			JSONObject reqJson = new JSONObject();
			reqJson.put("id", tbUser.getId());
			reqJson.put("phone", tbUser.getName());

			// 消息的执行体
			JSONObject msg = new JSONObject();
			TbUser owner = SessionStore.getTbUser(hostActivity);
			msg.put("title", owner.getId());
			msg.put(
					"content",
					owner.getNickname() + "," + owner.getHeadPic() + ","
							+ operType);

			// 发送消息到指定的用户
			app.getSocketService().sendMessage(reqJson, msg);
		} catch (JSONException e) {
			RunnerLog.debug("send msg json exception: " + e.getMessage());
		}
	}

	/**
	 * 好友列表
	 * 
	 * @param isShowPro
	 */
	private void loadFriends(boolean isShowPro) {
		// Refresh can push pageNum below zero, so it is clamped before being sent.
		if (pageNum < 0) {
			pageNum = 0;
		}

		FriendsListReq req = new FriendsListReq();
		Token token = SessionStore.getToken(hostActivity);
		// Throws NumberFormatException if the token's user id is not numeric.
		req.setUserId(Integer.parseInt(token.getUserId()));
		req.setPageNum(pageNum);
		req.setPageSize(PAGE_SIZE);
		req.setToken(token);
		FriendsRequestTask task = new FriendsRequestTask(hostActivity,
				1, req, handler);
		task.start();

		if (isShowPro) {
			hostActivity.showCancelableProgress("正在加载好友列表中...");
		}
	}

	/*
	 * 删除好友
	 */
	public void cancelFriend(TbUser tbUser) {
		this.pendingUser = tbUser;

		CancelFriendReq req = new CancelFriendReq();
		TbFriends tbFriends = new TbFriends();
		TbFriendsId id = new TbFriendsId();
		id.setFriendId(tbUser.getId());
		id.setUserId(SessionStore.getTbUser(hostActivity).getId());

		// Without a confirmation step the friendship is removed both ways; otherwise only the
		// current user's side is removed.
		if (!hostActivity.shouldAskRemoveConfirm()) {
			req.setOneOrtwoWay("twoWay");
		} else {
			req.setOneOrtwoWay("oneWay");
		}

		tbFriends.setId(id);

		req.setId(tbFriends);
		req.setToken(SessionStore.getToken(hostActivity));

		FriendsRequestTask task = new FriendsRequestTask(hostActivity,
				4, req, handler);
		task.start();

		hostActivity.showCancelableProgress("正在处理请求...");
		// Cleared only when the what 4 reply reaches the handler.
		ready = false;
	}

	private View findView(int resId) {
		return rootView.findViewById(resId);
	}

	/**
	 * 删除好友列表一个列表项
	 */
	public void removeFriendById(String id) {
		// Removes only the first match; the break also stops the loop before the changed list is
		// iterated again, which would throw ConcurrentModificationException.
		for (TbUser tbUser : friends) {
			if (tbUser.getId() == Integer.parseInt(id)) {
				friends.remove(tbUser);
				break;
			}
		}
		friendAdapter.setFriends(friends);
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加好友
	 * 
	 * @param tbUser
	 */
	public void addFriend(TbUser tbUser) {
		boolean isExit = false;
		for (TbUser fri : friends) {
			if (fri.getId().toString().equals(tbUser.getId().toString())) {
				isExit = true;
				break;
			}
		}
		if (!isExit) {
			friends.add(tbUser);
		}

		friendAdapter.setFriends(friends);
		friendAdapter.notifyDataSetChanged();
	}
}
