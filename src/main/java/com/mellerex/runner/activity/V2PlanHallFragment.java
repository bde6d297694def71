/*
 * Shows a paged list of plans in a pull-down list view. Each lazy load sends a plan query for the
 * adapter's current page. The handler appends the returned plans to the shared list, moves the
 * adapter to its next page, and tells the list view whether more data may follow. Tapping a row
 * opens V2PlanHallContentActivity with that plan. The hosting activity must be an
 * AbstractBaseActivity, because onCreate casts it and the handler uses it for result checks and
 * toasts.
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

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.UserPlanTask;
import unnamed.SessionStore;
import unnamed.PlanHallAdapter;

public class V2PlanHallFragment extends Fragment {

	public static final int REQUEST_PLAN_LIST = 1103;

	private AbstractBaseActivity activity;

	private View rootView;

	private DropdownRefreshListView listView;
	private PlanHallAdapter adapter;
	/**
	 * Backing list shared by the adapter and the click listener; pages are appended and never
	 * cleared, so it grows with every successful load.
	 */
	private List<TbUserPlan> plans = new ArrayList<TbUserPlan>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (AbstractBaseActivity) getActivity();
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
				// Loading state is set before the request starts; the handler ends it with
				// onLazyLoadComplete or onNoMoreData only when a response arrives.
				listView.setLazyLoading(true);
				loadPlans();
			}
		});

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						V2PlanHallContentActivity.class);
				// The offset of one assumes one row before the data, so tapping position 1 opens
				// plans.get(0).
				intent.putExtra("plan", (Serializable) plans.get(position - 1));
				startActivityForResult(intent, 0);
			}
		});

		return rootView;
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_PLAN_LIST:
				// arg1 of 1 marks a task that returned a result; any other value and a failed
				// isResultOk both show the same network-error toast.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;

					if (activity.isResultOk(result)) {
						UserPlanResp planResp = (UserPlanResp) result.getResp();
						if (planResp != null) {
							// A non-empty page is appended and the page counter advanced; a null
							// or empty list ends paging; a null response does neither.
							if (planResp.getUserPlans() != null
									&& planResp.getUserPlans().size() > 0) {
								plans.addAll(planResp.getUserPlans());

								adapter.setPlans(plans);
								adapter.notifyDataSetChanged();
								adapter.nextPage();

								listView.onLazyLoadComplete();
							} else {
								listView.onNoMoreData();
							}
						}
					} else {
						activity.showShortToast("网络错误");
					}
				} else {
					activity.showShortToast("网络错误");
				}
				break;

			}
		};
	};

	public void loadPlans() {
		UserPlanReq userPlanReq = new UserPlanReq();
		userPlanReq.setPlanType((byte) 0);
		userPlanReq.setCurrentPlan((short) 1);
		userPlanReq.setToken(SessionStore.getToken(getActivity()));
		userPlanReq.setUserId(SessionStore.getToken(getActivity()).getUserId());
		// The page number comes from the adapter, which the handler advances after each non-empty
		// page, so repeated lazy loads walk forward ten plans at a time.
		userPlanReq.setPageNo(adapter.getPage());
		userPlanReq.setPageSize(10);

		new UserPlanTask(REQUEST_PLAN_LIST, userPlanReq, handler).start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
