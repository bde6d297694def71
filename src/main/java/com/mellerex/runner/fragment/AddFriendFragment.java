/*
 * Shows pending friend requests in a pull-to-refresh, lazily paged list and lets the user handle
 * them. List loads go out through FriendRequestListTask and come back to listHandler, which merges
 * each page into friends by user id and advances pageIndex. Accept or reject decisions go through
 * handleRequest, which starts a FriendsRequestTask and parks the user in pendingUser until
 * resultHandler gets the reply. Both handlers and addFriend keep requestCount in step, and
 * updateRequestCount pushes it to the empty view, MainContent and the parent FriendFragment, which
 * also hosts toasts and progress.
 */
package com.mellerex.runner.fragment;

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
import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.FriendListAdapter;
import unnamed.FriendRequestListTask;
import unnamed.FriendsRequestTask;
import unnamed.RunnerLog;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class AddFriendFragment extends Fragment {
	private View rootView;

	/**
	 * Cleared while a request decision is in flight; long clicks and handleRequest are ignored
	 * until resultHandler sets it back.
	 */
	private boolean ready = true;
	
	private FriendFragment friendFragment;
	
	private DropdownRefreshListView listView;
	
	private FriendListAdapter adapter;
	
	private List<TbUser> friends = new ArrayList<TbUser>();
	
	private Handler resultHandler;
	
	private TbUser pendingUser;
	
	private int pendingAgree = 0;
	
	/**
	 * The next page to request; it is advanced after each page is merged.
	 */
	private int pageIndex = 0;
	
	private static final int PAGE_SIZE = 15;
	
	private TextView emptyView;
	
	private long requestCount = 0l;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails unless this fragment is nested inside a FriendFragment.
		friendFragment = (FriendFragment) getParentFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.friend_fragment, container, false);
			emptyView = (TextView) findView(R.id.tv_no_friend_requst);
			
			listView = (DropdownRefreshListView)findView(R.id.friendlist);
			adapter = new FriendListAdapter(getActivity(),friendFragment,2);
			adapter.setFriends(friends);
			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (ready) {
						// The tapped position is shifted down by one before indexing friends.
						final TbUser friendEntity = friends.get(position-1);
						new AlertDialog.Builder(getActivity())
						.setTitle(friendEntity.getNickname())
						.setItems(new CharSequence[] { "删除" },new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog's only item passes 0 as isAgree, so the request is
								// rejected and the other user gets a notice with operType "0".
								handleRequest(friendEntity, 0);
							}
						})
						.show();
					}
					return true;
				}
			});
			listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Stepping back one page makes the refresh re-fetch the last loaded page;
					// loadRequests clamps -1 to 0, e.g. pageIndex 0 becomes -1 and then 0.
					pageIndex--;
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
			
			resultHandler = new Handler(){
				public void handleMessage(Message msg) {
					// A what of 2 carries a list page wrapped in a Result, and a what of 3 carries
					// the reply to handleRequest; an arg1 of 1 marks a delivered result.
					switch (msg.what) {
					case 2:
						if (1 == msg.arg1) {
							Result result = (Result) msg.obj;
							if (friendFragment.checkResult(result)) {
								FriendRequestListResp requestListResp = (FriendRequestListResp) result.getResp();
								if (requestListResp != null) {
									List<TbUser> list = requestListResp.getUserList();
									requestCount = requestListResp.getRequestCnt();
									updateRequestCount(requestCount);
									if (list != null) {
										for (TbUser tbUser : list) {
											// Ids are compared as strings, so a user already in
											// friends (e.g. id 42 returned on two pages) is added
											// only once.
											boolean isExit = false;
											for (TbUser fri: friends) {
												if (fri.getId().toString().equals(tbUser.getId().toString())) {
													isExit = true;
													break;
												}
											}
											if (!isExit) {
												friends.add(tbUser);
											}
										}
										
										adapter.setFriends(friends);
										adapter.notifyDataSetChanged();
										pageIndex++;
										// A short page, e.g. 9 users when PAGE_SIZE is 15, means
										// there is nothing more to fetch, so lazy loading is
										// turned off.
										if (list.size() < PAGE_SIZE) {
											listView.onNoMoreData();
										}
									}else {
										listView.onNoMoreData();
										if(AppConfig.resultExpired == requestListResp.getCode()){
											AppUtils.handleSessionExpired(getActivity());
										}
									}
								}
							}else {
								listView.onNoMoreData();
							}
						}else {
							listView.onNoMoreData();
						}
						// Runs for every what-2 outcome so the progress dialog, the lazy-load
						// footer and the refresh header never stay stuck.
						friendFragment.dismissProgress();
						listView.setLazyLoading(false);
						listView.onRefreshComplete();
						break;
					case 3:
						if (1 == msg.arg1) {
							Result result = (Result) msg.obj;
							if (friendFragment.checkResult(result)) {
								FriendRequestHandleResp res = (FriendRequestHandleResp) result.getResp();
								if (res != null && 1 == res.getCode()) {
									friendFragment.showLongToast(res.getMessage());
									// A handled request leaves the pending count one lower.
									updateRequestCount(--requestCount);
									// Only an accepted request adds the user to the parent's
									// friend list; both outcomes notify the other user over the
									// socket.
									if (1 == pendingAgree) {
										if (pendingUser != null) {
											friendFragment.addFriendToList(pendingUser);
											sendNotice(pendingUser, "1");
										}
									}else{
										sendNotice(pendingUser, "0");
									}
									if (pendingUser!=null) {
										friends.remove(pendingUser);
										adapter.notifyDataSetChanged();
										pendingUser = null;
									}
								}else if(res != null && AppConfig.resultExpired == res.getCode()){
									AppUtils.handleSessionExpired(getActivity());
								}else {
									friendFragment.showToast("操作失败");
								}
							}
						}
						// Re-armed on any what-3 outcome, including failure, so the next decision
						// can go out.
						ready = true;
						friendFragment.dismissProgress();
						break;

					default:
						break;
					}
				}
			};
			return rootView;
	}
	
	private void loadRequests(boolean isShowPro){
		if(pageIndex < 0){
			pageIndex = 0;
		}
		// Requires a stored session token whose user id parses as an int; otherwise parseInt
		// throws.
		Token t = SessionStore.getToken(getActivity());
		new FriendRequestListTask(ActionType.GetRequestFriendsList.getValue(), null, listHandler)
			.execute(Integer.parseInt(t.getUserId()), pageIndex, PAGE_SIZE);
		if(isShowPro)
		   friendFragment.showProgress("正在加载请求通知中...");
	}
	
	/**
	 * 处理好友加好请求
	 * @param tbUser
	 * @param isAgree
	 */
	public void handleRequest(TbUser tbUser, int isAgree){
		// Drops calls while a previous decision is still pending.
		if(ready){
			String[] str = new String[]{ String.valueOf(tbUser.getId()), String.valueOf(isAgree) };
			new FriendsRequestTask(getActivity(), 3,
					str, resultHandler).start();
			friendFragment.showProgress("正在处理验证请求...");
			// Set after the task starts; when this runs on the main thread, resultHandler cannot
			// process the reply before these assignments, because its messages are handled on the
			// main looper too.
			pendingUser = tbUser;
			pendingAgree = isAgree;
			ready = false;
		}
	}
	
	/**
	 * 发送通知
	 * @param tbUser
	 * @param operType
	 */
	private void sendNotice(TbUser tbUser, String operType){
		AppApplication app = AppApplication.getInstance();
		try {
			// The receiver object holds the other user's id, with getName stored under the "phone"
			// key.
			JSONObject rev = new JSONObject();
			rev.put("id", tbUser.getId());
			rev.put("phone", tbUser.getName());
			
			JSONObject msg = new JSONObject();
			TbUser ower = SessionStore.getTbUser(getActivity());
			msg.put("title", ower.getId());
			// The content joins the sender's nickname, head picture and operType with commas, e.g.
			// "nick,head.png,1".
			msg.put("content", ower.getNickname() + ","+ ower.getHeadPic() + ","+operType);
			app.getSocketService().sendMessage(rev, msg);
		} catch (JSONException e) {
			// A JSON error is only logged, and the notice is dropped.
			RunnerLog.debug("send msg json exception: " + e.getMessage());
		}
	}
	
	protected Handler listHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages with any other what value go only to the superclass.
			if (ActionType.GetRequestFriendsList.getValue() == msg.what) {
				FriendRequestListResp requestListResp = (FriendRequestListResp)msg.obj;
				if (requestListResp != null) {
					// Code 1 merges the page the same way as resultHandler's what-2 branch; the
					// expired code sends the user through session-expired handling.
					switch (requestListResp.getCode()) {
					case 1:
						if (requestListResp != null) {
							List<TbUser> list = requestListResp.getUserList();
							requestCount = requestListResp.getRequestCnt();
							updateRequestCount(requestCount);
							if (list != null) {
								for (TbUser tbUser : list) {
									boolean isExit = false;
									for (TbUser fri: friends) {
										if (fri.getId().toString().equals(tbUser.getId().toString())) {
											isExit = true;
											break;
										}
									}
									if (!isExit) {
										friends.add(tbUser);
									}
								}
								
								adapter.setFriends(friends);
								adapter.notifyDataSetChanged();
								pageIndex++;
								if (list.size() < PAGE_SIZE) {
									listView.onNoMoreData();
								}
							}else {
								listView.onNoMoreData();
							}
						}
						break;
					case AppConfig.resultExpired:// session 过期
						AppUtils.handleSessionExpired(getActivity());
						break;
					default:
						break;
					}
				}
				// Progress, lazy loading and refresh state are reset whether the response was
				// null, failed or succeeded.
				friendFragment.dismissProgress();
				listView.setLazyLoading(false);
				listView.onRefreshComplete();
			}
		};
	};

	private View findView(int id) {
		return rootView.findViewById(id);
	}
	
	public void addFriend(TbUser tbUser){
		friends.add(tbUser);
		adapter.setFriends(friends);
		// Each added request raises the pending count by one and updates all its displays.
		updateRequestCount(++requestCount);
		adapter.notifyDataSetChanged();
	}
	
	public void updateRequestCount(long count){
		// A count of zero or less hides the list and shows the empty-requests text.
		if(0 >= count){
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// The count is also published through MainContent's static field and the parent's
		// new-friend badge text.
		MainContent.pendingRequestCount = count;
		friendFragment.setNewFriendCount(String.valueOf(count));
	}

	/**
	 * 删除好友
	 * 
	 * @param userId
	 */
	public void removeFriend(String userId) {
		// userId must parse as an int, or parseInt throws NumberFormatException.
		for (TbUser tbUser : friends) {
			if (tbUser.getId() == Integer.parseInt(userId)) {
				friends.remove(tbUser);
				// Leaving the loop right after remove avoids a ConcurrentModificationException
				// from the for-each iterator.
				break;
			}
		}

		adapter.setFriends(friends);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(getActivity());
		// Starts a timed analytics event that onPause ends, so the two calls must stay paired.
		BearingAgent.onEventStart(getActivity(), "hy_hyyz_hyyz_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "hy_hyyz_hyyz_jm");
	}
}
