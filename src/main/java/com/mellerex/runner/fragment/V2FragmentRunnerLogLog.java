/*
 * Shows the user's run logs as one list: logs stored on the device whose upload failed come first,
 * followed by pages fetched from the server. Each server request runs in a RunLogListTask that
 * posts its result to the handler, and the handler appends the result to runLogs and runLogMap.
 * The adapter shares those two collections, and unUploadedCount marks how many leading entries are
 * local. Pull-to-refresh and the commit broadcast both rebuild the local head and then request the
 * first page again. Scrolling to the end requests the adapter's current page.
 */
package com.mellerex.runner.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2RunnerLogDetailActivity;
import com.mellerex.runner.activity.run.DiaryInputActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ShareRunlogDao;
import unnamed.RunLogListTask;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.SessionStore;
import unnamed.RunLogAdapter;

import us.melretix.bearing.BearingAgent;

public class V2FragmentRunnerLogLog extends Fragment {
    /**
     * Message codes that RunLogListTask reports back with: MSG_LOAD_PAGE for lazy-load pages and
     * MSG_REFRESH_PAGE for refreshes, while MSG_REFRESH_LOCAL only redraws the lists already held.
     */
    public static final int MSG_LOAD_PAGE = 1000;
    private static final int MSG_REFRESH_LOCAL = 1006;
    public static final int MSG_REFRESH_PAGE = 1001;
    private RunLogAdapter adapter;
    private ProgressDialog progressDialog;
    private AbstractBaseFragment baseFragment;

    private View rootView;
    private DropdownRefreshListView listView;
    private View noDataLayout;

    private Button runButton;
    private Button importButton;

    /**
     * The first unUploadedCount entries are local logs, and server pages are appended after them
     * in the order they arrive.
     */
    private List<TbRunLog> runLogs = new ArrayList<TbRunLog>();
    private Map<String, RunLog> runLogMap = new HashMap<String, RunLog>();
    private PreferenceStore runLogCache = null;
    /**
     * Set when cached logs are put on screen, so that the first server page replaces them instead
     * of being appended to them.
     */
    private boolean pendingRefresh = false;

    ArrayList<TbRunRelease> releases = new ArrayList<TbRunRelease>();
    List<TbRunLog> unUploadedLogs = new ArrayList<TbRunLog>();
    Map<String, RunLog> unUploadedMap = new HashMap<String, RunLog>();
    public static final String COMMIT_ACTION = "CommitSuccessful";

    /**
     * Used to trim server rows after an empty refresh and to flag clicked local entries.
     */
    private int unUploadedCount = 0;//未上传的条数

    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment, so list and
     * view updates run there rather than on the task's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PAGE:
                    // Any arg1 other than 1 is handled the same as a failed network call.
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (baseFragment.checkResult(result)) {
                            RunLogResp runLogResp = (RunLogResp) result.getResp();
                            if (runLogResp != null) {
                                if (runLogResp.getData() != null) {
                                    // Cached logs are on screen: replace them
                                    // with the first page from the server.
                                    if (pendingRefresh && runLogs.size() > 0) {
                                        runLogs.clear();
                                        runLogMap.clear();
                                        pendingRefresh = false;
                                    }
                                    // Appends after what is already listed; for example, two local
                                    // logs plus a page of ten gives twelve rows.
                                    runLogs.addAll(runLogResp.getData());
                                    runLogMap.putAll(runLogResp.getRunLog());
                                    adapter.setRunLogs(runLogs, runLogMap);
                                    adapter.notifyDataSetChanged();
                                    // Advances the adapter's page counter so the next lazy load
                                    // asks for the following page.
                                    adapter.nextPage();
                                    listView.onLazyLoadComplete();
                                    // Caches only while the list holds at most ten rows: after the
                                    // first ten-row page it is saved, and after the second page
                                    // (twenty rows) it is skipped, so the cache keeps roughly the
                                    // first page.
                                    if (runLogs.size() <= 10) {
                                        runLogCache.saveRunLogList(runLogs);   //缓存前一个页面
                                        runLogCache.saveMonthRunLogs(runLogMap);
                                    }
                                } else {
                                    // A response without data ends lazy loading, and an
                                    // expired-session code additionally hands off to the
                                    // session-expired handling.
                                    listView.onNoMoreData();
                                    if (AppConfig.resultExpired == runLogResp.getCode()) {
                                        AppUtils.handleSessionExpired(getActivity());
                                    }
                                }
                            } else {
                                listView.onNoMoreData();
                            }
                        } else {
                            baseFragment.showToast("网络错误");
                            listView.onLazyLoadFailed();
                        }
                    } else {
                        baseFragment.showToast("网络错误");
                        listView.onLazyLoadFailed();
                    }
                    // The progress dialog opened by loadNextPage is cancelled only while the
                    // activity is still present and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // Runs on every outcome, so an empty list shows the no-data layout even after
                    // a failure.
                    updateEmptyView();
                    break;
                case MSG_REFRESH_PAGE:
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (baseFragment.checkResult(result)) {
                            RunLogResp runLogResp = (RunLogResp) result.getResp();
                            if (runLogResp != null) {
                                if (runLogResp.getData() != null) {
                                    // refreshLogs does not clear runLogs itself; the refreshed
                                    // page lands after the local head that loadUnuploadedLogs just
                                    // rebuilt.
                                    runLogs.addAll(runLogResp.getData());
                                    runLogMap.putAll(runLogResp.getRunLog());
                                    adapter.nextPage();
                                } else {
                                    baseFragment.showToast("没有跑步日志信息");
                                    // Keeps only the local entries; for example, with three local
                                    // logs among thirteen rows, the ten server rows are removed.
                                    runLogs.subList(unUploadedCount, runLogs.size()).clear();
                                }

                                adapter.setRunLogs(runLogs, runLogMap);
                                adapter.notifyDataSetInvalidated();
                            }
                        } else {
                            baseFragment.showToast("网络错误");
                        }
                    } else {
                        baseFragment.showToast("网络错误");
                    }
                    // The pull indicator is stopped and the lazy-load state is reset whether or
                    // not the refresh succeeded.
                    listView.onRefreshComplete();
                    listView.resetLazyLoad();
                    updateEmptyView();
                    break;
                case MSG_REFRESH_LOCAL:
                    // Redraws from the current lists without a request; loadCachedLogs posts this
                    // message.
                    adapter.setRunLogs(runLogs, runLogMap);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    break;
                default:
                    break;
            }
        }
    };

    CommitReceiver commitReceiver = new CommitReceiver();

    /**
     * When the commit broadcast arrives, rebuilds the local logs and then refetches the first
     * page, the same sequence as pull-to-refresh.
     */
    private class CommitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (COMMIT_ACTION.equals(intent.getAction())) {
                loadUnuploadedLogs();
                refreshLogs();
            }
        }

    }

    /**
     * Picks up the shared run log cache and registers the commit receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent must be an AbstractBaseFragment, or the cast throws ClassCastException; the
        // cache and result checks both come from it.
        baseFragment = (AbstractBaseFragment) getParentFragment();
        runLogCache = baseFragment.getPresenter();
        IntentFilter filter = new IntentFilter(COMMIT_ACTION);
        // Registered here and unregistered in onDestroy, so commits are heard for the fragment's
        // whole life, not only while its view exists.
        getActivity().registerReceiver(commitReceiver, filter);
    }

    /**
     * Description: (To draw its UI for the first time. The returned View of the
     * component is inserted into the Activity's view layout.)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v2_fragment_runner_log_log,
                container, false);
        listView = (DropdownRefreshListView) rootView
                .findViewById(R.id.lvFragmentRunnerLogLog);
        runButton = (Button) rootView
                .findViewById(R.id.btnFragmentRunnerLogLogRun);
        importButton = (Button) rootView
                .findViewById(R.id.btnFragmentRunnerLogLogImportLog);
        noDataLayout = rootView.findViewById(R.id.layoutFragmentRunnerLogLogNoData);
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知底部切换至首页
                Intent myIntent = new Intent();
                myIntent.setAction("GOTOMAIN");
                getActivity().sendBroadcast(myIntent);
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiaryInputActivity.class);
                startActivity(intent);
            }
        });

        // The adapter wraps the same list and map instances, so changes to runLogs show after a
        // notify call.
        adapter = new RunLogAdapter(getActivity(), runLogs, runLogMap);
        listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Local logs must be rebuilt before the request, because the refresh result is
                // appended after them.
                loadUnuploadedLogs();
                refreshLogs();
            }
        });
        listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
            @Override
            public void onLazyLoad() {
                listView.setLazyLoading(true);
                loadNextPage();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position is one greater than the runLogs index; for example, position
                // 1 opens runLogs entry 0.
                TbRunLog tbRunLog = runLogs.get(position - 1);
                Intent intent = new Intent(getActivity(),
                        V2RunnerLogDetailActivity.class);
                intent.putExtra("runnerlog", tbRunLog);
                // Entries whose index is below unUploadedCount are local; with two local logs,
                // indices 0 and 1 are flagged as not uploaded.
                if (unUploadedCount > position - 1) {
                    intent.putExtra("isUnUploaded", true);
                } else {
                    intent.putExtra("isUnUploaded", false);
                }
                // The result of the detail activity is handled in onActivityResult under the same
                // request code.
                startActivityForResult(intent, MainContent.defaultMode);

            }
        });
        // Only local logs are shown at first; server pages arrive through lazy loading or a
        // refresh.
        loadUnuploadedLogs();
        return rootView;
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // 创建交易对象
        RunLogReq runLogReq = new RunLogReq();
        AppUtils.prepareRequest(getActivity(), runLogReq);
        // 设置逻辑参数
        runLogReq.setCurPage(adapter.getPage());
        // Ten rows per page, which matches the ten-row limit used when deciding whether to cache.
        runLogReq.setPageSize(10);
        runLogReq.setToken(SessionStore.getToken(getActivity()));
        // The dialog can be cancelled by the user, and the handler closes it when the page result
        // arrives.
        progressDialog = ProgressDialog.show(getActivity(), "", "加载数据中...");
        progressDialog.setCancelable(true);
        // 初始化交易对象并发送
        new RunLogListTask(MSG_LOAD_PAGE, runLogReq, handler).start();
    }

    /**
     * 刷新
     */
    private void refreshLogs() {
        // A fresh adapter over the same collections, with its page counter reset, so the request
        // below asks for the first page.
        adapter = new RunLogAdapter(getActivity(), runLogs, runLogMap);
        listView.setLazyLoading(true);
        listView.setAdapter(adapter);
        adapter.resetPage();
        // 创建交易对象
        RunLogReq runLogReq = new RunLogReq();

        // 设置逻辑参数
        runLogReq.setCurPage(adapter.getPage());
        runLogReq.setPageSize(10);
        runLogReq.setToken(SessionStore.getToken(getActivity()));
        AppUtils.prepareRequest(getActivity(), runLogReq);
        // 初始化交易对象并发送
        new RunLogListTask(MSG_REFRESH_PAGE, runLogReq, handler).start();
    }

    /**
     * Description: (更新数据为空时的布局)
     */
    private void updateEmptyView() {
        // Switches between the list and the no-data layout based only on whether runLogs is empty.
        if (runLogs.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts an analytics event that onPause ends under the same key.
        BearingAgent.onResume(getActivity());
        BearingAgent.onEventStart(getActivity(), "jzrz_rz_rz_jm");
    }

    @Override
    public void onPause() {
        super.onPause();
        BearingAgent.onPause(getActivity());
        BearingAgent.onEventEnd(getActivity(), "jzrz_rz_rz_jm");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity still returns the host.
        getActivity().unregisterReceiver(commitReceiver);
        super.onDestroy();
    }

    /**
     * Description: (Return to result from calling the intent)
     *
     * @param requestCode Identification code to which when I call a Activity
     * @param resultCode  Carried it returns to the result code
     * @param data        Carried it returns to the data information
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the detail activity returns REQUEST_CODE, the host activity finishes with that same
        // code, passing it one level up.
        if (requestCode == MainContent.defaultMode && resultCode == MainContent.REQUEST_CODE) {
            getActivity().setResult(MainContent.REQUEST_CODE);
            getActivity().finish();
        }
    }

    /**
     * Appends the cached first page and marks pendingRefresh, so the next successful MSG_LOAD_PAGE
     * replaces these rows.
     */
    private void loadCachedLogs() {
        runLogs.addAll(runLogCache.getRunLogList());
        runLogMap.putAll(runLogCache.getMonthRunLogs());
        if (runLogs.size() > 0) {
            pendingRefresh = true;
            handler.sendEmptyMessage(MSG_REFRESH_LOCAL);
        }
    }

    /**
     * 跑步上传失败的日志
     */
    private void loadUnuploadedLogs() {
        // Clears server rows as well, so callers must request the server pages again afterwards.
        runLogs.clear();
        runLogMap.clear();
        // Each release record wraps one TbRunLog, which is placed at the head of the list.
        releases = ShareRunlogDao.getShareRunlogList(getActivity());
        unUploadedLogs = new ArrayList<TbRunLog>();
        unUploadedMap = new HashMap<String, RunLog>();
        for (int i = 0; i < releases.size(); i++) {
            unUploadedLogs.add(releases.get(i).getTbRunLog());
            unUploadedMap.put("1", null);
        }
        if (unUploadedLogs.size() > 0) {
            runLogs.addAll(unUploadedLogs);
            runLogMap.putAll(unUploadedMap);
        }
        if (unUploadedLogs.size() > 0) {
            // The adapter is only notified here when at least one local log exists.
            adapter.setRunLogs(runLogs, runLogMap);
            adapter.notifyDataSetInvalidated();
        }
        // Counts the release records, which equals the number of local entries at the head of
        // runLogs.
        unUploadedCount = releases.size();
    }

}
