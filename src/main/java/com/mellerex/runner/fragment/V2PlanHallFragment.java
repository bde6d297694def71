/*
 * Shows a paged list of user plans of plan type 0 and opens V2PlanHallContentActivity for a tapped
 * plan. A lazy-load request from the list view calls loadPlans, which builds a UserPlanReq for the
 * adapter's current page (size 10) and starts a UserPlanTask. The task reports back through
 * planHandler under REQUEST_PLAN_HALL. A non-empty page is appended to the shared plans list and
 * moves the adapter to the next page, while an empty page tells the list there is no more data.
 * onCreate must run first, because the click and handler code use host for results and toasts.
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

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2PlanHallContentActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.PlanHallAdapter;
import unnamed.SessionStore;
import unnamed.UserPlanTask;

import us.melretix.bearing.BearingAgent;

public class V2PlanHallFragment extends Fragment {

	/**
	 * Serves both as the message code given to UserPlanTask and as the case planHandler matches,
	 * so the two must stay equal.
	 */
	public static final int REQUEST_PLAN_HALL = 1103;

	private View rootView;
	private DropdownRefreshListView listView;

	/**
	 * The adapter and the handler share this one list instance; nothing here clears it, so pages
	 * accumulate.
	 */
	private List<TbUserPlan> plans = new ArrayList<TbUserPlan>();
	private PlanHallAdapter adapter;

	private AbstractBaseFragment host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless this fragment is nested inside an AbstractBaseFragment.
		host = (AbstractBaseFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_fragment_plan_hall, container,
				false);

		listView = (DropdownRefreshListView) rootView
				.findViewById(R.id.lvFragmentPlanHall);

		adapter = new PlanHallAdapter(getActivity(), plans);
		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				// Puts the list into its loading state before the request; the handler ends it
				// with onLazyLoadComplete or onNoMoreData.
				listView.setLazyLoading(true);
				loadPlans();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String authorityCode = "";
				boolean hasAuthority = AuthorityManager.checkAuthority(V2PlanHallFragment.this.getActivity(), authorityCode);
				if (hasAuthority) {
					Intent intent = new Intent(getActivity(), V2PlanHallContentActivity.class);
					// Row positions are one ahead of plans indexes, so row 1 opens plans.get(0);
					// the element must be Serializable for the cast.
					intent.putExtra("plan", (Serializable) plans.get(position - 1));
					// Started through host, so the result goes to the parent fragment rather than
					// to this one.
					host.startActivityForResult(intent, 0);
				}
			}
		});

		return rootView;
	}

	public void loadPlans() {
		UserPlanReq req1 = new UserPlanReq();
		AppUtils.prepareRequest(getActivity(), req1);
		req1.setPlanType((byte) 0);
		req1.setCurrentPlan((short) 1);
		req1.setToken(SessionStore.getToken(getActivity()));
		req1.setUserId(SessionStore.getToken(getActivity()).getUserId());
		// The adapter advances its page only after a non-empty response, so a failed or empty load
		// asks for the same page again.
		req1.setPageNo(adapter.getPage());
		req1.setPageSize(10);
		new UserPlanTask(REQUEST_PLAN_HALL, req1, planHandler).start();
	}

	private Handler planHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_PLAN_HALL:
				// An arg1 of 1 marks a completed task; any other value, or a result rejected by
				// checkResult, shows a toast instead.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (host.checkResult(result)) {
						UserPlanResp planResp = (UserPlanResp) result.getResp();
						if (planResp != null) {
							if (planResp.getUserPlans() != null
									&& planResp.getUserPlans().size() > 0) {
								plans.addAll(planResp.getUserPlans());
								adapter.setPlans(plans);
								adapter.notifyDataSetChanged();
								// Advanced after the append so that the next loadPlans asks for
								// the following page.
								adapter.nextPage();

								listView.onLazyLoadComplete();
							} else{ 
								listView.onNoMoreData();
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
			default:
				break;
			}
		};
	};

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
