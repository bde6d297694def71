/*
 * Shows the signed-in user's current plan in a summary card and a paged list of past plans, both
 * fetched through UserPlanTask with requests built from the session token. onCreateView wires the
 * views, then sends one current-plan request and the first history request. Replies reach the
 * shared handler, keyed by REQUEST_CURRENT or REQUEST_HISTORY. Current replies set curPlan and
 * currentRunTimes and redraw the card, while history replies append to userPlans, replace
 * historyRunTimes and advance the adapter's page. Tapping the card or a row opens
 * V2PlanMyDetailActivity, and refresh() empties the list and reloads only the current plan.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import unnamed.UserPlanTask;
import unnamed.SessionStore;
import unnamed.PlanMyAdapter;

public class V2PlanMyFragment extends Fragment {

    /**
     * REQUEST_HISTORY and REQUEST_CURRENT are handed to UserPlanTask and matched against msg.what
     * in the handler, so each must stay distinct.
     */
    public static final int REQUEST_HISTORY = 1100;
    public static final int REQUEST_CURRENT = 1101;
    public static final int REQUEST_DETAIL = 1102;

    private AbstractBaseActivity activity;
    private View rootView;

    private View curPlanLayout;
    private TextView curPlanNameView;
    private TextView curPlanDateView;
    private ProgressBar curPlanProgressBar;
    private TextView curPlanProgressView;
    private DropdownRefreshListView planListView;
    private View historyLayout;
    private Button historyButton;

    private TbUserPlan curPlan;
    /**
     * Run times sent with the current plan to the detail screen; a reply without a run-time list
     * leaves the previous value in place.
     */
    private List<Timestamp> currentRunTimes = new ArrayList<Timestamp>();
    private List<TbUserPlan> userPlans = new ArrayList<TbUserPlan>();
    /**
     * Indexed in step with userPlans, so row i of the list pairs userPlans.get(i) with
     * historyRunTimes.get(i).
     */
    private List<List<Timestamp>> historyRunTimes = new ArrayList<List<Timestamp>>();

    private PlanMyAdapter planAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AbstractBaseActivity, otherwise this cast throws; the handler relies
        // on it for result checks and toasts.
        this.activity = (AbstractBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.v2_fragment_plan_my, container, false);

        curPlanLayout = rootView.findViewById(R.id.layoutFragmentPlanMyCurPlan);
        curPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), V2PlanMyDetailActivity.class);
                // Type 0 marks the current plan; list rows send 1. The run-time list travels as a
                // Serializable extra, so the cast fails if the response list is not Serializable.
                intent.putExtra("plan", curPlan);
                intent.putExtra("type", 0);
                intent.putExtra("finish", (Serializable) currentRunTimes);
                startActivityForResult(intent, 0);
            }
        });
        curPlanNameView = (TextView) rootView.findViewById(R.id.tvFragmentPlanMyCurPlanName);
        curPlanDateView = (TextView) rootView.findViewById(R.id.tvFragmentPlanMyCurPlanDate);
        curPlanProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFragmentPlanMyCurPlan);
        curPlanProgressView = (TextView) rootView.findViewById(R.id.tvFragmentPlanMyCurPlanProgress);

        planListView = (DropdownRefreshListView) rootView.findViewById(R.id.lvFragmentPlanMy);

        historyButton = (Button) rootView.findViewById(R.id.btnFragmentPlanMyHistory);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleListVisibility();
            }
        });
        historyLayout = rootView.findViewById(R.id.layoutFragmentPlanMyHistory);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleListVisibility();
            }
        });

        // The adapter and the fragment share the same userPlans list, and the adapter also owns
        // the page counter that loadHistory sends.
        planAdapter = new PlanMyAdapter(getActivity(), userPlans);
        planListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
            @Override
            public void onLazyLoad() {
                // Marks the list as loading before the request; the handler later ends this state
                // with onLazyLoadComplete or onNoMoreData.
                planListView.setLazyLoading(true);
                loadHistory();
            }
        });
        planListView.setAdapter(planAdapter);
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), V2PlanMyDetailActivity.class);
                // List positions run one ahead of userPlans, so position 1 maps to index 0.
                TbUserPlan userPlan = userPlans.get(position - 1);
                List<Timestamp> timeList = historyRunTimes.get(position - 1);
                intent.putExtra("plan", userPlan);
                intent.putExtra("type", 1);
                intent.putExtra("finish", (Serializable) timeList);
                startActivityForResult(intent, 0);
            }
        });

        // Both requests start at once, and their replies may arrive in either order because each
        // updates separate state.
        loadCurrentPlan();
        loadHistory();

        return rootView;
    }

    private void toggleListVisibility() {
        // isShown also checks the ancestors' visibility, so a list inside a hidden parent is made
        // visible rather than hidden.
        if (planListView.isShown()) {
            planListView.setVisibility(View.GONE);
        } else {
            planListView.setVisibility(View.VISIBLE);
        }
    }

    private void loadHistory() {
        UserPlanReq userPlanReq = new UserPlanReq();
        // Differs from loadCurrentPlan only in currentPlan being 1 instead of 0 and in taking its
        // page number from the adapter.
        userPlanReq.setPlanType((byte) 1);
        userPlanReq.setCurrentPlan((short) 1);
        userPlanReq.setToken(SessionStore.getToken(getActivity()));
        userPlanReq.setUserId(SessionStore.getToken(getActivity()).getUserId());
        userPlanReq.setPageNo(planAdapter.getPage());
        userPlanReq.setPageSize(10);
        new UserPlanTask(REQUEST_HISTORY, userPlanReq, handler).start();
    }

    private void loadCurrentPlan() {
        UserPlanReq userPlanReq = new UserPlanReq();
        userPlanReq.setPlanType((byte) 1);
        userPlanReq.setCurrentPlan((short) 0);
        userPlanReq.setToken(SessionStore.getToken(getActivity()));
        userPlanReq.setUserId(SessionStore.getToken(getActivity()).getUserId());
        // The current plan is always asked for on page 0, with no paging.
        userPlanReq.setPageNo(0);
        userPlanReq.setPageSize(10);
        new UserPlanTask(REQUEST_CURRENT, userPlanReq, handler).start();
    }

    public void refresh() {
        // Resets the list, page counter and shared plan list together so the next history request
        // starts again from the adapter's first page.
        planListView.resetLazyLoad();
        planAdapter.resetPage();
        userPlans.clear();
        planAdapter.setPlans(userPlans);
        planAdapter.notifyDataSetInvalidated();
        loadCurrentPlan();
    }

    /**
     * Created with the default constructor, this Handler binds to the Looper of the thread that
     * builds the fragment, so handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REQUEST_HISTORY:
                // arg1 of 1 means the task got a result; any other value, or a result rejected by
                // isResultOk, shows the same short toast.
                if (1 == msg.arg1) {
                    Result result = (Result) msg.obj;
                    if (activity.isResultOk(result)) {
                        UserPlanResp planResp = (UserPlanResp) result.getResp();
                        if (planResp != null) {
                            if (planResp.getHistroyRunTime() != null) {
                                historyRunTimes = planResp.getHistroyRunTime();
                            }
                            // An empty or missing page is the end of the history: the list stops
                            // lazy loading and the page number is not advanced.
                            if (planResp.getUserPlans() != null && planResp.getUserPlans().size() > 0) {
                                userPlans.addAll(planResp.getUserPlans());
                                planAdapter.setPlans(userPlans);
                                planAdapter.notifyDataSetChanged();
                                // The page advances only after rows were added, so a failed
                                // request retries the same page on the next lazy load.
                                planAdapter.nextPage();
                                planListView.onLazyLoadComplete();
                            } else {
                                planListView.onNoMoreData();
                            }
                        }
                    } else {
                        activity.showShortToast("网络错误");
                    }
                } else {
                    activity.showShortToast("网络错误");
                }
                break;
            case REQUEST_CURRENT:
                if (1 == msg.arg1) {
                    Result result = (Result) msg.obj;
                    if (activity.isResultOk(result)) {
                        UserPlanResp planResp = (UserPlanResp) result.getResp();
                        if (planResp != null) {
                            if (planResp.getRunTimeList() != null) {
                                currentRunTimes = planResp.getRunTimeList();
                            }
                            // A missing plan list leaves the card unchanged, while an empty list
                            // clears curPlan and hides the card.
                            if (planResp.getUserPlans() != null) {
                                if (planResp.getUserPlans().size() > 0) {
                                    curPlan = planResp.getUserPlans().get(0);
                                } else {
                                    curPlan = null;
                                }
                                updateCurPlanView();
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
        }
    };

    private void updateCurPlanView() {
        if (curPlan != null) {
            curPlanLayout.setVisibility(View.VISIBLE);
            curPlanNameView.setText(curPlan.getPlanName());

            Timestamp startTimestamp = curPlan.getStartTime();
            // Timestamp.getYear counts from 1900 and getMonth from zero, hence the +1900 and +1.
            // Nothing is zero-padded, so single-digit months and days print as one digit.
            String startTime = new StringBuilder(String.valueOf(startTimestamp.getYear() + 1900)).append("-")
                    .append(startTimestamp.getMonth() + 1).append("-").append(startTimestamp.getDate()).toString();
            Timestamp endTimestamp = curPlan.getEndTime();
            String endTime = new StringBuilder(String.valueOf(endTimestamp.getYear() + 1900)).append("-")
                    .append(endTimestamp.getMonth() + 1).append("-").append(endTimestamp.getDate()).toString();
            String date = new StringBuilder(String.valueOf(startTime)).append(" 至 ").append(endTime).toString();
            curPlanDateView.setText(date);

            // The same rate fills the bar and the text, so a rate of 40 shows "40%".
            curPlanProgressBar.setProgress(curPlan.getRate());
            curPlanProgressView.setText(new StringBuilder(String.valueOf(curPlan.getRate())).append("%").toString());
        } else {
            curPlanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Only forwards to the superclass; no requests are paused or resumed here.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
