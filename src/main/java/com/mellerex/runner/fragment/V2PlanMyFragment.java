/*
 * Shows the user's current plan as a header card above a collapsible, paged list of past plans;
 * tapping either one opens V2PlanMyDetailActivity. onCreateView wires the views and requests the
 * current plan at once. The history list loads only through lazy-load. Both requests run a
 * UserPlanTask that posts to the single planHandler, which branches on MSG_PLAN_LIST or
 * MSG_CURRENT_PLAN. The current-plan branch sets currentPlan and runTimeList and redraws the card.
 * The list branch replaces historyRunTimes and appends to plans. refreshPlans clears the paging
 * and the list data, then reloads only the current plan.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2PlanMyDetailActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.PlanMyAdapter;
import unnamed.SessionStore;
import unnamed.UserPlanTask;

import us.melretix.bearing.BearingAgent;

public class V2PlanMyFragment extends Fragment {

	public static final int MSG_PLAN_LIST = 1100;
	public static final int MSG_CURRENT_PLAN = 1101;
	public static final int MSG_PLAN_EXTRA = 1102;

	private View rootView;

	private View curPlanLayout;
	private TextView curPlanNameView;
	private TextView curPlanDateView;
	private ProgressBar curPlanProgressBar;
	private TextView curPlanProgressText;

	private DropdownRefreshListView planListView;
	private Button historyButton;
	private View historyLayout;

	/**
	 * Null means no current plan: the card is hidden and clicks on it are ignored.
	 */
	private TbUserPlan currentPlan;

	private PlanMyAdapter planAdapter;

	private AbstractBaseFragment host;

	/**
	 * Run times for the current plan, sent as the "finish" extra; replaced only by a current-plan
	 * response that carries a list.
	 */
	private List<Timestamp> runTimeList = new ArrayList<Timestamp>();

	/**
	 * Shared with planAdapter, appended one page at a time and emptied by refreshPlans.
	 */
	private List<TbUserPlan> plans = new ArrayList<TbUserPlan>();
	
	/**
	 * Item clicks read it with the same index as plans, but each list response replaces it
	 * wholesale rather than appending.
	 */
	private List<List<Timestamp>> historyRunTimes = new ArrayList<List<Timestamp>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = (AbstractBaseFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_fragment_plan_my, container,
				false);

		curPlanLayout = rootView
				.findViewById(R.id.layoutFragmentPlanMyCurPlan);
		curPlanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPlan != null) {
					BearingAgent.onEvent(getActivity(), "");
					Intent intent = new Intent(getActivity(),
							V2PlanMyDetailActivity.class);
					intent.putExtra("plan", currentPlan);
					// The "type" extra tells the detail screen which source opened it: 0 for the
					// current plan, 1 for a history row.
					intent.putExtra("type", 0);
					// The cast requires the list to be Serializable; the initial ArrayList is, and
					// a list taken from a response must be too.
					intent.putExtra("finish",
							(Serializable) runTimeList);
					host.startActivityForResult(intent, 0);
				}
			}
		});
		curPlanNameView = (TextView) rootView
				.findViewById(R.id.tvFragmentPlanMyCurPlanName);
		curPlanDateView = (TextView) rootView
				.findViewById(R.id.tvFragmentPlanMyCurPlanDate);
		curPlanProgressBar = (ProgressBar) rootView
				.findViewById(R.id.pbFragmentPlanMyCurPlan);
		curPlanProgressText = (TextView) rootView
				.findViewById(R.id.tvFragmentPlanMyCurPlanProgress);

		planListView = (DropdownRefreshListView) rootView
				.findViewById(R.id.lvFragmentPlanMy);
		historyButton = (Button) rootView
				.findViewById(R.id.btnFragmentPlanMyHistory);
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleHistory();
			}
		});
		historyLayout = rootView
				.findViewById(R.id.layoutFragmentPlanMyHistory);
		historyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleHistory();
			}
		});

		planAdapter = new PlanMyAdapter(getActivity(), plans);
		planListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				planListView.setLazyLoading(true);
				loadPlanList();
			}
		});
		planListView.setAdapter(planAdapter);
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any failure here, such as an index beyond historyRunTimes, is caught and
				// printed, and no activity opens.
				try {
					BearingAgent.onEvent(getActivity(), "");
					Intent intent = new Intent(getActivity(),
							V2PlanMyDetailActivity.class);
					// Rows are one ahead of the list index, so row 1 reads plans.get(0) and
					// historyRunTimes.get(0).
					TbUserPlan userPlan = plans.get(position - 1);
					List<Timestamp> timeList = historyRunTimes.get(position - 1);
							
					intent.putExtra("plan",
							userPlan);
					intent.putExtra("type", 1);
					intent.putExtra("finish",
							(Serializable) timeList);
					host.startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Only the current plan is requested at creation; the history list fills when the list
		// view asks for a lazy load.
		loadCurrentPlan();

		return rootView;
	}

	private void toggleHistory() {
		// isShown is false if any ancestor is hidden as well, so in that state the list is
		// switched to VISIBLE.
		if (planListView.isShown()) {
			planListView.setVisibility(View.GONE);
			historyButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.v2_btn_arrow_down));
		} else {
			planListView.setVisibility(View.VISIBLE);
			historyButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.v2_btn_arrow_up));
		}
	}

	private void loadPlanList() {
		UserPlanReq req = new UserPlanReq();
		AppUtils.prepareRequest(getActivity(), req);
		// Plan type 1 with currentPlan 1 selects the history list; loadCurrentPlan differs only by
		// currentPlan 0 and a fixed page.
		req.setPlanType((byte) 1);
		req.setCurrentPlan((short) 1);
		req.setToken(SessionStore.getToken(getActivity()));
		req.setUserId(SessionStore.getToken(getActivity()).getUserId());
		// The adapter advances its page only after a non-empty response, so an empty or failed
		// load asks for the same page again.
		req.setPageNo(planAdapter.getPage());
		req.setPageSize(10);
		new UserPlanTask(MSG_PLAN_LIST, req, planHandler).start();
	}

	private void loadCurrentPlan() {
		UserPlanReq req = new UserPlanReq();
		AppUtils.prepareRequest(getActivity(), req);
		req.setPlanType((byte) 1);
		req.setCurrentPlan((short) 0);
		req.setToken(SessionStore.getToken(getActivity()));
		req.setUserId(SessionStore.getToken(getActivity()).getUserId());
		// Always page 0, independent of the adapter's paging, because only the first entry of the
		// response is used.
		req.setPageNo(0);
		req.setPageSize(10);
		new UserPlanTask(MSG_CURRENT_PLAN, req, planHandler).start();
	}

	private Handler planHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAN_LIST:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (host.checkResult(result)) {
						UserPlanResp planResp = (UserPlanResp) result.getResp();
						if (planResp != null) {
							if (planResp.getHistroyRunTime() != null) {
								// Replaced only when the response carries the field, so a response
								// without it keeps the previous history times.
								historyRunTimes = planResp.getHistroyRunTime();
							}
							if (planResp.getUserPlans() != null
									&& planResp.getUserPlans().size() > 0) {
								plans.addAll(planResp.getUserPlans());
								planAdapter.setPlans(plans);
								planAdapter.notifyDataSetChanged();
								// Advanced after the append so that the next lazy load asks for
								// the following page.
								planAdapter.nextPage();

								planListView.onLazyLoadComplete();
							} else {
								planListView.onNoMoreData();
								// Session expiry is checked only when the page came back empty or
								// null.
								if (planResp.getCode() == AppConfig.resultExpired) {
									AppUtils.handleSessionExpired(getActivity());
								}
							}
						}
					} else {
						host.showToast("");
					}
				} else {
					host.showToast("");
				}
				break;
			case MSG_CURRENT_PLAN:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (host.checkResult(result)) {
						UserPlanResp planResp = (UserPlanResp) result.getResp();
						if (planResp != null) {
							if (planResp.getRunTimeList() != null) {
								runTimeList = planResp.getRunTimeList();
							}
							// A non-null empty list clears currentPlan and hides the card; a null
							// list leaves currentPlan as it was and checks for session expiry
							// instead.
							if (planResp.getUserPlans() != null) {
								if (planResp.getUserPlans().size() > 0) {
									// The first returned plan is taken as the current one.
									currentPlan = (TbUserPlan) planResp.getUserPlans()
											.get(0);
								} else {
									currentPlan = null;
								}
								updateCurrentPlanView();
							} else if (planResp.getCode() == AppConfig.resultExpired) {
								AppUtils.handleSessionExpired(getActivity());
							}
						}
					} else {
						host.showToast("");
					}
				} else {
					host.showToast("");
				}
				break;

			default:
				break;
			}
		};
	};

	public void refreshPlans() {
		// Resets the list's lazy-load state and the adapter page before clearing plans, so the
		// next lazy load starts again from the first page.
		planListView.resetLazyLoad();
		planAdapter.resetPage();
		plans.clear();
		planAdapter.setPlans(plans);
		planAdapter.notifyDataSetInvalidated();
		// Only the current plan is fetched again; the history list stays empty until the list view
		// asks for another lazy load.
		loadCurrentPlan();
	}

	private void updateCurrentPlanView() {
		if (currentPlan != null) {
			curPlanLayout.setVisibility(View.VISIBLE);

			curPlanNameView.setText(currentPlan.getPlanName());
			Timestamp startTimestamp = currentPlan.getStartTime();
			// Timestamp.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and
			// +1; the parts are not zero-padded, so a month value of 0 prints as 1.
			String start = (startTimestamp.getYear() + 1900) + "-"
					+ (startTimestamp.getMonth() + 1) + "-"
					+ startTimestamp.getDate();
			Timestamp endTimestamp = currentPlan.getEndTime();
			String end = (endTimestamp.getYear() + 1900) + "-"
					+ (endTimestamp.getMonth() + 1) + "-"
					+ endTimestamp.getDate();
			String formatString = start +""+ end;
			curPlanDateView.setText(formatString);
			// The same rate value drives the progress bar and the text shown with a percent sign.
			curPlanProgressBar.setProgress(currentPlan.getRate());
			curPlanProgressText.setText(currentPlan.getRate() + "%");
		} else {
			curPlanLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause calls below, so each resume/pause of this fragment is reported
		// to BearingAgent.
		BearingAgent.onResume(getActivity());
		BearingAgent.onEventStart(getActivity(), "");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "");
	}
}
