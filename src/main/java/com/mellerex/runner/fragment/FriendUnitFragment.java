/*
 * Shows the current user's friends in a paged pull-to-refresh list and cancels friendships.
 * Requests run through FriendsRequestTask with code 1 for a list page and 4 for a cancel, and
 * replies come back to messageHandler on the UI thread. The handler merges each page into the
 * friends list, skipping duplicate ids, and resets the list's loading states. The parent
 * FriendFragment supplies the remove dialog, the oneWay choice, progress and toasts, and forwards
 * socket events into addFriendToList and removeFriendById.
 */
package com.mellerex.runner.fragment;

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

import unnamed.FriendListAdapter;
import unnamed.FriendsRequestTask;
import unnamed.RunnerLog;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class FriendUnitFragment extends Fragment {
	/**
	 * A reply shorter than this marks the end of data.
	 */
	private static final int PAGE_SIZE = 15;

	private View rootView;
	private DropdownRefreshListView listView;
	private FriendListAdapter friendListAdapter;
	/** 网络请求返回消息句柄 */
	private Handler messageHandler;
	/**
	 * User whose cancel request is in flight; the code-4 reply removes it from the list and clears
	 * it.
	 */
	private TbUser selectedUser;
	private FriendFragment parentFriendFragment;
	private List<TbUser> friends = new ArrayList<TbUser>();
	/**
	 * Next page to request; advances only after a reply with a non-null list.
	 */
	private int pageNum = 0;
	/** 是否可操作 */
	private boolean operationIdle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the parent, so this fragment must be nested inside a FriendFragment.
		this.parentFriendFragment = (FriendFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.friend_fragment, container, false);

		listView = (DropdownRefreshListView) findViewById(R.id.friendlist);
		friendListAdapter = new FriendListAdapter(getActivity(), parentFriendFragment,
				1);
		// The adapter gets the same list object, so in-place changes show after
		// notifyDataSetChanged.
		friendListAdapter.setFriends(friends);
		listView.setAdapter(friendListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one: row 1 maps to friends index 0.
				TbUser tbUser = friends.get(position - 1);
				Intent intent = new Intent(getActivity(), MyAndRunnerActivity.class);
				intent.putExtra("TBUSER", tbUser);

				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.zoom_exit_page);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// During a pending cancel the long press is still consumed by returning true, but
				// nothing happens.
				if (operationIdle == true) {
					TbUser friendEntity = friends.get(position - 1);
					parentFriendFragment.showRemoveFriendDialog(friendEntity);
				}

				return true;
			}

		});
		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Steps back to re-fetch the last loaded page and merge any new entries. After one
				// load, pageNum 1 becomes 0, page 0 is requested, and success sets it back to 1.
				// With nothing loaded yet it goes to -1 and loadFriends clamps it to 0.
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
		// Created on the UI thread, so task replies are handled there; msg.what matches the code
		// passed to FriendsRequestTask, and only an arg1 of 1 is treated as a usable result.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (parentFriendFragment.checkResult(result)) {
							FriendsListResp friendsListResp = (FriendsListResp) result
									.getResp();
							if (friendsListResp != null
									&& friendsListResp.getCode() == 1) {
								List<TbUser> list = friendsListResp
										.getUserList();
								if (list != null) {
									// Duplicates are matched by id string, so a user already
									// shown, for example one added from a socket message, is not
									// listed twice.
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
									friendListAdapter.setFriends(friends);
									friendListAdapter.notifyDataSetChanged();
									pageNum++;
									// With PAGE_SIZE 15, a reply of 15 leaves lazy loading on,
									// while a reply of 7 stops it.
									if (list.size() < PAGE_SIZE) {
										listView.onNoMoreData();
									}
								} else {
									parentFriendFragment.showToast("没有更多数据");
									listView.onNoMoreData();
								}
							} else if (friendsListResp != null
									&& AppConfig.resultExpired == friendsListResp.getCode()) {
								AppUtils.handleSessionExpired(getActivity());
							} else {
								parentFriendFragment.showToast("获取数据失败");
								// 保持上次页数
								listView.onNoMoreData();
							}
						} else {
							listView.onNoMoreData();
						}
					} else {
						listView.onNoMoreData();
					}
					// Runs for every list reply, success or failure, so the progress, lazy-load
					// and refresh indicators never stay on.
					parentFriendFragment.dismissProgress();
					listView.setLazyLoading(false);
					listView.onRefreshComplete();
					break;
				}
				case 4: {
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (parentFriendFragment.checkResult(result)) {
							CancelFriendResp res = (CancelFriendResp) result
									.getResp();
							if (res != null && res.getCode() == 1) {
								parentFriendFragment
										.showLongToast(res.getMessage());
								if (selectedUser != null) {
									// Only a two-way cancel tells the other user, using the delete
									// type that their FriendFragment maps to removeFriendById.
									if(!parentFriendFragment.isOneWay()){
										sendFriendMessage(selectedUser,
												FriendFragment.MSG_TYPE_DELETED_BY_FRIEND);
									}
									
									// selectedUser is the instance taken from friends by the long
									// press, so remove finds it.
									friends.remove(selectedUser);
									friendListAdapter.notifyDataSetChanged();
									selectedUser = null;
								}
							} else if (res != null && AppConfig.resultExpired == res.getCode()) {
								AppUtils.handleSessionExpired(getActivity());
							} else {
								parentFriendFragment.showToast("操作失败");
							}
						}
					}
					// Reset for every cancel reply, including failures, so long presses work
					// again.
					operationIdle = true;
					parentFriendFragment.dismissProgress();
					break;
				}
				}
			}
		};
		return rootView;
	}

	/**
	 * The recipient is addressed by id and name. The message carries this user's id as title and
	 * "nickname,headPic,type" as content, the shape FriendFragment.onMessage splits.
	 */
	private void sendFriendMessage(TbUser tbUser, String operType) {
		AppApplication app = AppApplication.getInstance();
		try {
			JSONObject rev = new JSONObject();
			rev.put("id", tbUser.getId());
			rev.put("phone", tbUser.getName());
			JSONObject msg = new JSONObject();
			TbUser ower = SessionStore.getTbUser(getActivity());
			msg.put("title", ower.getId());
			msg.put("content", ower.getNickname() + "," + ower.getHeadPic()
					+ "," + operType);
			app.getSocketService().sendMessage(rev, msg);

		} catch (JSONException e) {
			RunnerLog.debug("send msg json exception: " + e.getMessage());
		}
	}

	private void loadFriends(boolean isShowPro) {
		// Clamps the -1 that a refresh can leave before any page has loaded.
		if (pageNum < 0) {
			pageNum = 0;
		}
		FriendsListReq req = new FriendsListReq();
		AppUtils.prepareRequest(getActivity(), req);
		Token token = SessionStore.getToken(getActivity());
		req.setUserId(Integer.parseInt(token.getUserId()));
		req.setPageNum(pageNum);
		req.setPageSize(PAGE_SIZE);
		req.setToken(token);
		new FriendsRequestTask(getActivity(), 1, req,
				messageHandler).start();
		// The progress dialog is optional; both list loads here pass false.
		if (isShowPro) {
			parentFriendFragment.showProgress("正在加载好友列表中...");
		}
	}

	/**
	 * Records the target for the reply handler, sends the friendship pair (friend id, own id) with
	 * the current oneWay choice, then blocks further long presses until the reply.
	 */
	public void cancelFriend(final TbUser tbUser) {
		selectedUser = tbUser;
		CancelFriendReq req = new CancelFriendReq();
		AppUtils.prepareRequest(getActivity(), req);
		TbFriends tbFriends = new TbFriends();
		TbFriendsId tbFriendsId = new TbFriendsId();
		tbFriendsId.setFriendId(tbUser.getId());
		tbFriendsId.setUserId(SessionStore.getTbUser(getActivity()).getId());
		if(!parentFriendFragment.isOneWay()){
			req.setOneOrtwoWay("twoWay");
		}else{
			req.setOneOrtwoWay("oneWay");
		}
		tbFriends.setId(tbFriendsId);
		req.setId(tbFriends);
		req.setToken(SessionStore.getToken(getActivity()));
		new FriendsRequestTask(getActivity(), 4, req,
				messageHandler).start();
		parentFriendFragment.showProgress("正在处理请求...");
		operationIdle = false;
	}

	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * Removes only the first user whose int id matches; the break also ends the loop before
	 * iteration continues on the modified list. A non-numeric userId throws NumberFormatException.
	 */
	public void removeFriendById(String userId) {
		for (TbUser tbUser : friends) {
			if (tbUser.getId().intValue() == Integer.parseInt(userId)) {
				friends.remove(tbUser);
				break;
			}
		}
		friendListAdapter.setFriends(friends);
		friendListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds only when no listed friend has the same id string, then refreshes the adapter.
	 */
	public void addFriendToList(TbUser tbUser) {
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
		friendListAdapter.setFriends(friends);
		friendListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(getActivity());
		// Starts a timed analytics event for this page; onPause ends the same event id.
		BearingAgent.onEventStart(getActivity(), "hy_wdhy_wdhy_jm");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "hy_wdhy_wdhy_jm");
	}
}
