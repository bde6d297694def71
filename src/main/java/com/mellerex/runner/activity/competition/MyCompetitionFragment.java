/*
 * Shows two lists on one screen: the user's current competitions, reloaded on every resume, and a
 * history list that stays hidden until the history row is tapped and loads only on its own pull or
 * lazy load. loadMyCompetes starts a CompeteUsersTask for GetMyCom and loadMyHistory a
 * CompeteInviteTask for GetMyComHis. Both post to the same handler, which tells them apart by
 * msg.what and rebuilds the matching list and adapter. myResult keeps the last current-list
 * response for the hasJoin check on tap, and onResume and onPause pair analytics calls around the
 * visible time.
 */
package com.mellerex.runner.activity.competition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.Compete;
import unnamed.CompeteResp;
import unnamed.CompeteInviteTask;
import unnamed.CompeteUsersTask;
import unnamed.CompetitionListAdapter;
import unnamed.AppUtils;
import unnamed.InventCompete;
import unnamed.NetworkUtils;
import unnamed.RankUser;
import unnamed.SessionStore;
import unnamed.TitleListAdapter;

import us.melretix.bearing.BearingAgent;

public class MyCompetitionFragment extends Fragment {
	DropdownRefreshListView myListView;
	DropdownRefreshListView historyListView;
	CompetitionListAdapter myAdapter;
	TitleListAdapter historyAdapter;
	CompeteResp myResult;
	List<Compete> myCompetes;
	List<Compete> historyCompetes;
	private final static int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_fragment_my_competition, container, false);
		Button btn_his_com = (Button) view.findViewById(R.id.btn_his_com);
		myListView = (DropdownRefreshListView) view.findViewById(R.id.drlv_my_com);
		myCompetes = new ArrayList<Compete>();
		myAdapter = new CompetitionListAdapter(getActivity(), myCompetes, 1);
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of adapter positions, so row 1 maps to the first
				// item; the history list uses the same offset.
				Compete compete = (Compete) myAdapter.getItem(position - 1);
				// Unlike history rows, a current competition opens only when its status is 1, and
				// it carries a hasJoin flag.
				if(compete.status != null && compete.status == 1) {
					Intent intent = new Intent(getActivity(), CompeteDetailActivity.class);
					intent.putExtra("compete", compete);
					boolean hasJoin = false;

					// hasJoin holds when the user created the competition or appears in the last
					// response's userRunLogs; it stays false until a current-list reply has
					// succeeded.
					if(myResult != null) {
						int user_id = SessionStore.getTbUser(getActivity()).getId();
						TbUser tbUser = compete.createUser;
						if ((tbUser != null) && (tbUser.getId().intValue() == user_id)) {
							hasJoin = true;
						} else if (myResult.userRunLogs != null) {
							for (RankUser user : myResult.userRunLogs) {
								if (user_id == user.id) {
									hasJoin = true;
									break;
								}
							}
						}
					}
					intent.putExtra("hasJoin", hasJoin);
					startActivity(intent);
				}
				else {
					AppUtils.showToast(getActivity(), "该竞赛未通过审核，无法查看详情");
				}
			}
		});
		myListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull during an active load just closes the refresh indicator instead of
				// starting a second request.
				if(myListView.isLoading()) {
					myListView.onRefreshComplete();
				}
				else {
					loadMyCompetes();
				}
			}
		});
		myListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				loadMyCompetes();
			}
		});

		historyListView = (DropdownRefreshListView) view.findViewById(R.id.drlv_com_his);
		historyCompetes = new ArrayList<Compete>();
		historyAdapter = new TitleListAdapter(getActivity(), historyCompetes);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Compete compete = (Compete) historyAdapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), CompeteDetailActivity.class);
				intent.putExtra("compete", compete);
				startActivity(intent);
			}
		});
		historyListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(historyListView.isLoading()) {
					historyListView.onRefreshComplete();
				}
				else {
					loadMyHistory();
				}
			}
		});
		historyListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				loadMyHistory();
			}
		});

		View layout_btn_his_com = view.findViewById(R.id.rl_his_com);
		layout_btn_his_com.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the button's selected state and shows the history list only while
				// selected: the first tap selects it and makes the list visible, the next hides it
				// again.
				boolean isSel = !btn_his_com.isSelected();
				btn_his_com.setSelected(isSel);
				if(isSel) {
					historyListView.setVisibility(View.VISIBLE);
				}
				else {
					historyListView.setVisibility(View.GONE);
				}
			}
		});

		return view;
	}

	private void loadMyCompetes() {
		// Without a network no task starts, so no reply will reach the handler; the loading states
		// are closed here instead.
		if(NetworkUtils.isNetworkAvailable(getActivity())) {
			TbUser user = SessionStore.getTbUser(getActivity());
			if (user != null) {
				CompeteUsersTask task = new CompeteUsersTask(ActionType.GetMyCom.getValue(), user.getId(), handler);
				task.execute();
			}
		}
		else {
			AppUtils.showToast(getActivity(), "连接网络失败");
			myListView.onLazyLoadComplete();
			myListView.onRefreshComplete();
		}
	}

	private void loadMyHistory() {
		// Unlike loadMyCompetes there is no network check; when no user is stored, no request is
		// made.
		TbUser user = SessionStore.getTbUser(getActivity());
		if (user != null) {
			CompeteInviteTask task = new CompeteInviteTask(ActionType.GetMyComHis.getValue(), user.getId(), handler);
			task.execute();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getActivity();

			// Both tasks share this handler; msg.what carries the ActionType value given to the
			// task, which picks the branch.
			ActionType req_num = ActionType.fromValue(msg.what);

			CompeteResp res = (CompeteResp) msg.obj;
			switch (req_num) {
				case GetMyCom:
					if (res != null) {
						switch (res.code) {
							// Codes 1 and -6 both carry list data; any other code leaves the list
							// unchanged and shows no message.
							case 1:
							case -6:
								myResult = res;
								myCompetes.clear();
								// Invite entries go first, then competeList; each reply replaces
								// the whole list rather than appending a page.
								if (res.tbInventCompete != null) {
									for (InventCompete invent : res.tbInventCompete)
										myCompetes.add(invent.compete);
								}
								if (res.competeList != null)
									myCompetes.addAll(res.competeList);
								myAdapter.setItems(myCompetes);
								// Fewer than 10 items, say 4, marks the list as having no more
								// data.
								if(myCompetes.size() < pageSize) {
									myListView.onNoMoreData();
								}
								break;
						}
					}
					// Reached for every GetMyCom reply, including failure codes and a null
					// response, so the loading states always end.
					myListView.onLazyLoadComplete();
					myListView.onRefreshComplete();
					break;

				case GetMyComHis:
					if (res != null) {
						switch (res.code) {
							case 1:
							case -6:
								// Same rebuild as the current list, but the response is not kept;
								// history taps pass no hasJoin flag.
								historyCompetes.clear();
								if (res.tbInventCompete != null) {
									for (InventCompete invent : res.tbInventCompete)
										historyCompetes.add(invent.compete);
								}
								if (res.competeList != null)
									historyCompetes.addAll(res.competeList);
								historyAdapter.setItems(historyCompetes);
								if(historyCompetes.size() < pageSize) {
									historyListView.onNoMoreData();
								}
								break;
						}
					}
					historyListView.onLazyLoadComplete();
					historyListView.onRefreshComplete();
					break;

				default:break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		BearingAgent.onResume(getActivity());
		// The event key must match the one ended in onPause so the agent can pair the start with
		// its end.
		BearingAgent.onEventStart(getActivity(), "jzjs_wdjs_jsdt_jm");

		// The current list is fetched on every resume, so returning from a detail screen shows
		// fresh data.
		loadMyCompetes();
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "jzjs_wdjs_jsdt_jm");
	}
}
