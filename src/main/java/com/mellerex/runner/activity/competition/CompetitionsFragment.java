/*
 * Shows a pull-to-refresh list of competitions that loads in pages of ten through CompeteListTask,
 * whose replies arrive on the handler. The fragment keeps the page counter, the shared item list
 * and the latest reply. onResume and pull-down restart from page 0, lazy loading asks for the next
 * page, and the handler either replaces or extends the list and advances the counter. Tapping a
 * row checks a permission, works out whether the current user has joined, and opens
 * CompeteDetailActivity with both values.
 */
package com.mellerex.runner.activity.competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.Compete;
import unnamed.CompeteListTask;
import unnamed.CompeteResp;
import unnamed.CompetitionListAdapter;
import unnamed.NetworkUtils;
import unnamed.RankUser;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class CompetitionsFragment extends Fragment {

	private DropdownRefreshListView listView;
	private CompetitionListAdapter adapter;
	/**
	 * Filled in place by the handler and passed again to the adapter's setItems after each page.
	 */
	private List<Compete> competes;
	private static final int pageSize = 10;
	/**
	 * Index of the next page to request; it only advances after a reply with code 1.
	 */
	private int pageIndex;
	/**
	 * Last reply with code 1; row taps read its userRunLogs, so before any such reply every tap
	 * reports not joined.
	 */
	private CompeteResp response;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_fragment_competitions, container, false);

		listView = (DropdownRefreshListView) view.findViewById(R.id.drlv_coms);
		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down during a running load only closes the pull indicator; the pending
				// reply still updates the list.
				if (listView.isLoading()) {
					listView.onRefreshComplete();
				} else {
					pageIndex = 0;
					listView.resetLazyLoad();
					loadCompetitions();
				}
			}
		});
		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {

			@Override
			public void onLazyLoad() {
				loadCompetitions();
			}
		});
		competes = new ArrayList<Compete>();
		adapter = new CompetitionListAdapter(getActivity(), competes, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//判断权限
				String authorityCode = "jzjs_jsxq";
				boolean hasAuthority = AuthorityManager.checkAuthority(CompetitionsFragment.this.getActivity(),
		                authorityCode);
				if (hasAuthority) {
					BearingAgent.onEvent(getActivity(), "jzjs_jsdt_xzjs_dd");
					// Row positions are one ahead of adapter items, so tapping position 1 opens
					// item 0.
					Compete compete = (Compete) adapter.getItem(position-1);
					Intent intent = new Intent(getActivity(), CompeteDetailActivity.class);
					intent.putExtra("compete", compete);
					boolean hasJoin = false;
					// Joining is judged from the userRunLogs of the most recent reply, not from
					// the tapped competition; the creator check comes first, then the loop stops
					// at the first matching id.
					if (response!=null) {
						int user_id = SessionStore.getTbUser(CompetitionsFragment.this.getActivity()).getId();

		                // 检测是否有创建的挑战
		                TbUser createUser = compete.createUser;
		                if (createUser!=null && createUser.getId().intValue() == user_id) {
		                    hasJoin = true;
		                } else if (response.userRunLogs!=null) {
		                    for (RankUser user : response.userRunLogs) {
		                        // 检测成员中是否存在，如果找到则结束 for循环，已参与
		                        if (user_id == user.id.intValue()) {
		                            hasJoin = true;
		                            break;
		                        }
		                    }
		                }
					}

	                intent.putExtra("hasJoin", hasJoin);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	private void loadCompetitions() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Every load asks for page pageIndex with pageSize items. Nothing is sent
			// when no user is stored.
			TbUser user = SessionStore.getTbUser(getActivity());
			if (user != null) {
				// Set before the request; the handler ends lazy loading for every GetCom reply,
				// whatever its code.
				listView.setLazyLoading(true);
				CompeteListTask task = new CompeteListTask(ActionType.GetCom.getValue(), 0, handler);
				task.execute(user.getId(), pageSize, pageIndex);
			}
		} else {
			AppUtils.showToast(getActivity(), "连接网络失败");
			listView.onLazyLoadComplete();
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(getActivity());
		BearingAgent.onEventStart(getActivity(), "jzjs_jsdt_jsdt_jm");
		// Each return to this screen restarts at page 0, so the next reply replaces the list with
		// the first ten items.
		pageIndex = 0;
		listView.resetLazyLoad();
		loadCompetitions();
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "jzjs_jsdt_jsdt_jm");
	}

	/**
	 * Runs on the main thread and only acts on GetCom replies. A code of 1 replaces the list for
	 * page 0 and appends later pages; every other code only shows a message and leaves the list as it was.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Context ctx = getActivity();
			if (ActionType.GetCom.getValue() == msg.what) {
				CompeteResp res = (CompeteResp) msg.obj;
				if (res != null) {
					switch (res.code) {
					case 1:
						response = res;
						if (pageIndex == 0) {
							competes.clear();
						}
						competes.addAll(res.competeList);
						pageIndex++;
						adapter.setItems(competes);
						// A short page marks the end: with pageSize 10, a reply of 7 items stops
						// lazy loading, while 10 items leave it on and move pageIndex from 0 to 1
						// for the next request.
						if (res.competeList.size() < pageSize) {
							listView.onNoMoreData();
						}
						break;
					case -3:
						// getActivity returns null once the fragment is detached, so messages are
						// skipped for replies that arrive after that.
						if (ctx != null) {
							AppUtils.showToast(ctx, "获取数据错误");
						}
						break;
					case -2:
						if (ctx != null) {
							AppUtils.showToast(ctx, "连接网络失败");
						}
						break;
					case AppConfig.resultExpired:
						if (ctx != null) {
							AppUtils.handleSessionExpired(getActivity());
						}
						break;
					case -1:
						if (ctx != null) {
							AppUtils.showToast(ctx, "获取数据失败");
						}
						break;
					default:
						if (ctx != null) {
							AppUtils.showToast(ctx, res.message);
						}
						break;
					}
				}
				// Both indicators end for every GetCom message, including a null reply, so a
				// failed request does not leave the list loading.
				listView.onLazyLoadComplete();
				listView.onRefreshComplete();
			}
		}
	};
}
