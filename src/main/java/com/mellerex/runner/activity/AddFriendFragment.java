/*
 * Shows the current user's pending friend requests page by page and lets the user reject one by
 * long press. Loading and handling both run through FriendsRequestTask, whose results come back to
 * one Handler as message code 2 (a page of requests) or 3 (an accept or reject result). The users
 * list, the page counter and the request count are shared by those handler branches and by the
 * public addUser, removeUser and handleRequest calls. updateRequestCount toggles between list and
 * empty text and pushes the count to MainContent and the host FriendActivity.
 */
package com.mellerex.runner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.FriendListAdapter;
import unnamed.FriendsRequestTask;
import unnamed.RunnerLog;
import unnamed.SessionStore;

public class AddFriendFragment extends Fragment{
	/**
	 * Sent with each request; a page shorter than this marks the end of the list.
	 */
	private static final int PAGE_SIZE = 15;
	private List<TbUser> users = new ArrayList<TbUser>();
	private FriendListAdapter adapter;
	private DropdownRefreshListView listView;
	private View rootView;
	private FriendActivity activity;
	private Handler handler;
	private int pageNum = 0;
	private TbUser selectedUser;
	/**
	 * Cleared while a handle request is in flight so only one accept or reject runs at a time;
	 * reset when message 3 arrives.
	 */
	private boolean canOperate = true;
	// 1: accept, 0: reject
	private int agreeType = 0;
	private long requestCount = 0L;
	private TextView emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a FriendActivity or this cast fails; every later callback uses this
		// reference.
		this.activity = (FriendActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.friend_fragment, container, false);
		emptyView = (TextView) findItemView(R.id.tv_no_friend_requst);
		
		listView = (DropdownRefreshListView) findItemView(R.id.friendlist);
		adapter = new FriendListAdapter(activity, 2);
		adapter.setFriends(users);
		listView.setAdapter(adapter);
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (canOperate) {
					// List positions run one ahead of users indexes, so position 1 maps to users
					// index 0.
					final TbUser friendEntity = users.get(position-1);
					new AlertDialog.Builder(activity)
							.setTitle(friendEntity.getNickname())
							.setItems(new CharSequence[] { "删除" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The single menu item rejects the request (isAgree
											// 0).
											handleRequest(friendEntity, 0);
										}
									}).show();
				}
				return true;
			}
		});
		
		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Steps the page back so the refresh re-requests the last fetched page, e.g. after
				// page 0 loaded pageNum is 1, becomes 0, and page 0 is fetched again; from 0 it
				// becomes -1 and loadRequests resets it to 0.
				pageNum--;
				loadRequests(false);
			}
		});
		
		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			
			@Override
			public void onLazyLoad() {
				listView.setLazyLoading(true);
				loadRequests(false);
			}
		});
		
		listView.setVisibility(View.VISIBLE);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// request list loaded
				case 2:
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (activity.isResultOk(result)) {
							FriendRequestListResp requestListResp = (FriendRequestListResp) result.getResp();
							if (requestListResp != null) {
								List<TbUser> friendList = requestListResp.getUserList();
								requestCount = requestListResp.getRequestCnt();
								updateRequestCount(requestCount);
								if (friendList != null) {
									// 判断是否存在该好友，存在则不用增加到列表中。
									for(TbUser tbUser : friendList){
										boolean isExit = false;
										for(TbUser fri : users){
											// Ids are compared as strings, so a request already in
											// the list, such as one added through addUser, is not
											// appended twice.
											if(fri.getId().toString().equals(tbUser.getId().toString())){
												isExit = true;
												break;
											}
										}
										if(!isExit){
											users.add(tbUser);
										}
									}
									
									adapter.setFriends(users);
									adapter.notifyDataSetChanged();
									// The page counter advances only after a non-null page; a page
									// of, say, 9 entries (fewer than 15) also stops further lazy
									// loading.
									pageNum++;
									if (friendList.size() < PAGE_SIZE) {
										listView.onNoMoreData();
									}
								} else {
									listView.onNoMoreData();
									// With no user list, a response code equal to
									// AppConfig.resultExpired hands control to the session-expired
									// handling.
									if (AppConfig.resultExpired == requestListResp.getCode()) {
										AppUtils.handleSessionExpired(getActivity());
									}
								}
							}
						}
					}
					// Runs for every code-2 message, success or not, so the dialog and both list
					// loading states are cleared each time.
					activity.dismissProgress();
					listView.setLazyLoading(false);
					listView.onRefreshComplete();
					break;

				// request handled
				case 3:
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (activity.isResultOk(result)) {
							FriendRequestHandleResp res = (FriendRequestHandleResp) result.getResp();
							// Code 1 means success: the count drops by one and the other user is
							// notified with "1" after an accept when a user is selected, or "0"
							// otherwise.
							if(res != null && 1 == res.getCode()){
								activity.showLongToast(res.getMessage());
								updateRequestCount(requestCount - 1);
								if (1 == agreeType) {
									if(selectedUser != null){
										activity.onFriendAdded(selectedUser);			
										sendNotifyMessage(selectedUser,"1");
									}
								} else {
									sendNotifyMessage(selectedUser,"0");
								}
								if(selectedUser != null){
									users.remove(selectedUser);
									adapter.notifyDataSetChanged();
									selectedUser = null;
								}
							}else{
								activity.showShortToast("操作失败");
							}
						}
					}
					// Reset whatever the outcome, so a failed attempt does not block later ones.
					canOperate = true;
					activity.dismissProgress();
					break;
				}
			};
		};
		
		return rootView;
	}

	
	
	/**
	 * Builds a page request for the logged-in user; the token's user id must parse as an int or
	 * parseInt throws.
	 */
	private void loadRequests(boolean isShowPro) {
		if (pageNum < 0) {
			pageNum = 0;
		}
		FriendRequestListReq friendReq = new FriendRequestListReq();
		
		AppUtils.prepareRequest(getActivity(), friendReq);
		Token token = SessionStore.getToken(activity);
		friendReq.setUserId(Integer.parseInt(token.getUserId()));
		
		friendReq.setPageNum(pageNum);
		friendReq.setPageSize(PAGE_SIZE);
		friendReq.setToken(token);
		new FriendsRequestTask(activity, 2, friendReq, handler).start();
		if (isShowPro) {
			activity.showCancelableProgress("正在加载请求通知中...");
		}
	}

	public void handleRequest(TbUser tbUser, int isAgree) {
		if (canOperate) {
			// Sent as strings: the other user's id and the agree flag.
			String[] requestParams = new String[] { String.valueOf(tbUser.getId()), String.valueOf(isAgree) };
			new FriendsRequestTask(activity, 3, requestParams, handler).start();
			activity.showCancelableProgress("正在处理请求...");
			// Recorded so the code-3 branch knows which entry to remove and which notification to
			// send.
			selectedUser = tbUser;
			agreeType = isAgree;
			canOperate = false;
		}
	}
	/**
	 * 发送消息，通知对方自己已经处理了好友请求
	 */
	private void sendNotifyMessage(TbUser tbUser,String operType){
		AppApplication app = AppApplication.getInstance();
		try {
				// The receiver object carries the other user's id and name under "id" and "phone";
				// the message title is the current user's id and the content joins nickname, head
				// picture and operType with commas, e.g. nick,pic,1 after an accept.
				JSONObject rev = new JSONObject();
				rev.put("id", tbUser.getId());
				rev.put("phone", tbUser.getName());
				JSONObject msg = new JSONObject();
				
				TbUser ower = SessionStore.getTbUser(activity);				
				msg.put("title", ower.getId());
				msg.put("content", ower.getNickname() + "," + ower.getHeadPic() + "," + operType);
				
				app.getSocketService().sendMessage(rev, msg);
		} catch (JSONException e) {
			RunnerLog.debug("send msg json exception: " + e.getMessage());
		}
	}

	private View findItemView(int id) {
		return rootView.findViewById(id);
	}
	
	/**
	 * Appends without the id check used for loaded pages and raises the count by one, which also
	 * refreshes the empty view and the badge count.
	 */
	public void addUser(TbUser tbUser) {
		users.add(tbUser);
		adapter.setFriends(users);
		updateRequestCount(requestCount + 1);
		adapter.notifyDataSetChanged();
	}
	
	public void updateRequestCount(long count) {
		requestCount = count;
		// A count of zero or less hides the list and shows the empty text.
		if(0 >= count){
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// Stored in the shared static field and passed to the host activity as a string.
		MainContent.pendingRequestCount = count;
		activity.setNewFriendNum(String.valueOf(count));
	}

	public void removeUser(String userId) {
		for (TbUser tbUser : users) {
			// Only the first match is removed; leaving the loop right after remove keeps the
			// for-each from advancing over the changed list, which would throw
			// ConcurrentModificationException.
			if (tbUser.getId()==Integer.parseInt(userId)) {
				users.remove(tbUser);
				break;
			}
		}
		
		adapter.setFriends(users);
		adapter.notifyDataSetChanged();
	}
}
