/*
 * Lists the competitions tied to the signed-in user's invitations and opens a competition's detail
 * screen when its row is tapped. Refresh and lazy-load both call loadMyCompetes, which starts a
 * CompeteFetchTask for ActionType.GetInvite. Its reply reaches handler, which rebuilds the whole
 * list from the invite entries followed by the response's competeList, so there is no paging, only
 * replacement. The last successful response is kept in competeResult for the hasJoin check on tap,
 * and the invite entries in the static inventeCompetes for getCompeteId.
 */
package com.mellerex.runner.activity.competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.Compete;
import unnamed.CompeteFetchTask;
import unnamed.CompeteResp;
import unnamed.CompetitionListAdapter;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.InventCompete;
import unnamed.RankUser;
import unnamed.SessionStore;

public class MyCompetitionActivity extends AbstractBaseActivity implements View.OnClickListener {

	private DropdownRefreshListView listView;
	private CompetitionListAdapter adapter;
	private List<Compete> competes;
	private CompeteResp competeResult;
	/**
	 * Static, so it is shared by every instance and overwritten by whichever one last received a
	 * successful reply; null until then.
	 */
	private static List<InventCompete> inventeCompetes;
	/**
	 * Used only as a threshold: a reply with fewer items than this marks the list as having no
	 * more data.
	 */
	private final static int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_my_competition);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(R.string.v2_menu_com_notice);

		Button backButton = (Button) findViewById(R.id.btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		competes = new ArrayList<Compete>();

		listView = (DropdownRefreshListView) findViewById(R.id.drlv_my_com);
		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// While a load is already running, a pull only closes its refresh indicator so
				// that no second request starts.
				if(listView.isLoading()) {
					listView.onRefreshComplete();
				}
				else {
					loadMyCompetes();
				}
			}
		});
		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				loadMyCompetes();
			}
		});
		adapter = new CompetitionListAdapter(this, competes, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of adapter positions, so row 1 maps to the first
				// compete.
				Compete compete = (Compete) adapter.getItem(position - 1);
				// Only competitions with status 1 open the detail screen; a null or other status
				// shows a toast instead.
				if(compete.status != null && compete.status == 1) {
					Intent intent = new Intent(MyCompetitionActivity.this, CompeteDetailActivity.class);
					intent.putExtra("compete", compete);
					boolean hasJoin = false;

					// hasJoin is true when the user created the competition or their id appears in
					// userRunLogs of the last response; before any successful reply it stays
					// false.
					if(competeResult != null) {
						int user_id = SessionStore.getTbUser(getApplicationContext()).getId();
						TbUser tbUser = compete.createUser;
						if ((tbUser != null) && (tbUser.getId().intValue() == user_id)) {
							hasJoin = true;
						} else if (competeResult.userRunLogs != null) {
							for (RankUser user : competeResult.userRunLogs) {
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
					AppUtils.showToast(getApplicationContext(), "该竞赛未通过审核，无法查看详情");
				}
			}
		});
	}

	private void loadMyCompetes() {
		TbUser user = SessionStore.getTbUser(getApplicationContext());
		if (user != null) {
			CompeteFetchTask task = new CompeteFetchTask(ActionType.GetInvite.getValue(), user.getId(), handler);
			task.execute();
		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompeteResp res = null;
			Context ctx = getApplicationContext();
			if (ActionType.GetInvite.getValue() == msg.what) {
				res = (CompeteResp) msg.obj;
				if (res != null) {
					switch (res.code) {
						case 1://获取全部竞赛数据
							// Each success replaces the list: invite entries come first in the
							// order received, then competeList, so adapter positions below
							// inventeCompetes.size() are invite entries.
							competeResult = res;
							competes.clear();
							inventeCompetes = res.tbInventCompete;
							if (inventeCompetes != null) {
								for (InventCompete invent : inventeCompetes)
									competes.add(invent.compete);
							}
							if (res.competeList != null)
								competes.addAll(res.competeList);
							adapter.setItems(competes);

							// For example 7 items gives 7 < 10, so the list is marked as having no
							// more data.
							if(competes.size() < pageSize) {
								listView.onNoMoreData();
							}

							break;
						case -2://网络
							if (ctx != null)
								AppUtils.showToast(ctx, "连接网络失败");
							break;
						case -1://失败
							if (ctx != null)
								AppUtils.showToast(ctx, "获取数据失败");
							break;
						case -3://请求错误
							if (ctx != null)
								AppUtils.showToast(ctx, "获取数据错误");
							break;
						// Code -30 is handed to AppUtils.handleSessionExpired instead of showing a
						// message.
						case AppConfig.resultExpired:
							if (ctx != null)
								AppUtils.handleSessionExpired(MyCompetitionActivity.this);
							break;
						default://其他错误提示
							if (ctx != null)
								AppUtils.showToast(ctx, res.message);
							break;
					}
				}
				// Ends both loading states for every GetInvite reply, including failure codes and
				// a null response.
				listView.onLazyLoadComplete();
				listView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;

			default:break;
		}
	}

	/**
	 * 根据列表位置返回对应邀请竞赛的ID，越界时返回0
	 */
	public int getCompeteId(int position){
		// Relies on invite entries filling the first list positions: with 3 invites, position 2
		// gives the third invite's id and position 3 gives 0. The id is read from the
		// InventCompete entry itself, not from its compete.
		if(position < inventeCompetes.size()){
			return inventeCompetes.get(position).id;
		}
		else{
			return 0;
		}
	}
}
