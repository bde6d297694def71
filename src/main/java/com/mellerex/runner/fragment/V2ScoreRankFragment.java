/*
 * Shows a ranking list of users in two data sets, the default mile set and a hot set picked from a
 * drop-down popup, each with three columns (mile, time, kaluli), so there are six cached lists.
 * Tapping a column or popup entry shows the matching cached list in the one shared RankingAdapter,
 * or, if that list is empty, sends a RankingUserReq through RankingUserTask. Its reply comes back
 * on the Handler tagged with one of the six MSG_ codes, and the handler fills the matching list
 * and hands it to the adapter. currentType decides which set a column tap reads, and initViews
 * must run before any request because it builds the adapter and the handler.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;

import cn.mellerex.btsp.mobile.entity.RankingUser;
import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.RankingUserReq;
import cn.mellerex.btsp.mobile.web.message.RankingUserResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.RankingAdapter;
import unnamed.RankingUserTask;
import unnamed.RunHistoryItem;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

/**
 * 排行榜列表
 */
public class V2ScoreRankFragment extends AbstractBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, which Android runs before onCreateView, so the adapter and popup built in
     * initViews can use it.
     */
    private Context context;

    /**
     * Values of currentType: TYPE_MILE makes column taps read the non-hot lists, and any other
     * value reads the hot lists.
     */
    private static final String TYPE_MILE = "1";
    private static final String TYPE_HOT = "2";
    /**
     * Sort codes sent in the request: the mile column uses SORT_ASC, the time column SORT_DESC and
     * the kaluli column SORT_BY_TIME, in both sets.
     */
    private static final short SORT_ASC = 1;
    private static final short SORT_DESC = 2;
    private static final short SORT_BY_TIME = 3;
    /**
     * Rank codes sent in the request: the mile set always asks with RANK_BY_DISTANCE and the hot
     * set with RANK_BY_COUNT.
     */
    private static final short RANK_BY_DISTANCE = 2;
    private static final short RANK_BY_COUNT = 1;
    /**按里程排序的关键字**/
    private static final String MILE_RANK_KEY ="mileRank";
    /**按平均水哦的排序的关键字**/
    private static final String TIME_RANK_KEY ="timeRank";
    /**按卡路里数排序的关键字**/
    private static final String KALULI_RANK_KEY ="kaluliRank";

    private View rootView;
    private TextView titleView;
    private LinearLayout mileLayout, timeLayout, kaluliLayout;
    private LinearLayout sortTypeLayout;
    private ImageView mileArrow, timeArrow, kaluliArrow;
    private ListView rankListView;
    private RankingAdapter rankAdapter;
    private RelativeLayout sortLayout;
    private ImageView selTypeIcon;
    private PopupWindow popupWindow;
    private Button spareButton;
    private TextView headerTextOne, headerTextTwo, headerTextThree;

    /**
     * Built in initViews and passed to every RankingUserTask; replies are parsed only when
     * msg.arg1 is 1.
     */
    private Handler handler;
    /** 里程排行 **/
    private List<RankingUser> mileList = new ArrayList<RankingUser>();
    /** 秒配速 **/
    private List<RankingUser> timeList = new ArrayList<RankingUser>();
    /** 卡路里排行**/
    private List<RankingUser> kaluliList = new ArrayList<RankingUser>();

    /** 里程排行 **/
    private List<RankingUser> hotMileList = new ArrayList<RankingUser>();
    /** 秒配速 **/
    private List<RankingUser> hotTimeList = new ArrayList<RankingUser>();
    /** 卡路里排行**/
    private List<RankingUser> hotKaluliList = new ArrayList<RankingUser>();

    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean flagThree = false;

    /** 当前列表的数据类型，默认为历史排行 **/
    private String currentType = "1";

    /**
     * Passed to RankingUserTask and read back as msg.what, so each code names which of the six
     * lists the reply fills.
     */
    public static final int MSG_MILE_ALL = 1;
    public static final int MSG_TIME_ALL = 2;
    public static final int MSG_KALULI_ALL = 3;
    public static final int MSG_MILE_HOT = 4;
    public static final int MSG_TIME_HOT = 5;
    public static final int MSG_KALULI_HOT = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because initData uses the rankAdapter and handler it creates.
        rootView = inflater.inflate(R.layout.v2_fragment_score_rank_layout, null);
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    /**
     * The view opens on the mile column of the mile set. If mileList already holds rows, for
     * example when the view is rebuilt for the same fragment instance, they are shown again
     * without a new request.
     */
    @Override
    public void initData() {
        if (mileList.isEmpty()) {
            requestRankList(MSG_MILE_ALL, SORT_ASC, RANK_BY_DISTANCE);
        } else {
            rankAdapter.setRankings(mileList);
            rankAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求排行榜列表数据
     */
    private void requestRankList(int msgType, short sortType, short rankType) {
        RankingUserReq rankingReq = new RankingUserReq();
        AppUtils.prepareRequest(getActivity(), rankingReq);
        rankingReq.setUser(SessionStore.getTbUser(getActivity()));
        rankingReq.setSortType(sortType);
        rankingReq.setRankType(rankType);
        Token token = SessionStore.getCurrentToken();
        rankingReq.setToken(token);
        new RankingUserTask(msgType, rankingReq, handler).start();
        showProgress("正在加载列表中...");
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.menu_btn).setOnClickListener(menuClickListener);
        titleView = (TextView) rootView.findViewById(R.id.useTitle);
        titleView.setText("排行榜");

        sortLayout = (RelativeLayout) rootView.findViewById(R.id.sort_layout);
        sortTypeLayout = (LinearLayout) rootView.findViewById(R.id.sort_type_layout);
        selTypeIcon = (ImageView) rootView.findViewById(R.id.sel_type);
        sortTypeLayout.setOnClickListener(this);
        mileLayout = (LinearLayout) rootView.findViewById(R.id.mileLayout);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.timeLayout);
        kaluliLayout = (LinearLayout) rootView.findViewById(R.id.kaluliLayout);
        mileLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        kaluliLayout.setOnClickListener(this);

        rankListView = (ListView) rootView.findViewById(R.id.scoreRanklist);
        rankAdapter = new RankingAdapter(context);
        rankListView.setAdapter(rankAdapter);

        mileArrow = (ImageView) rootView.findViewById(R.id.mile_arrow);
        timeArrow = (ImageView) rootView.findViewById(R.id.time_arrow);
        kaluliArrow = (ImageView) rootView.findViewById(R.id.kaluli_arrow);

        initPopupWindow();

        // All six codes share one path and differ only in which list receives the rows.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_MILE_ALL:
                case MSG_TIME_ALL:
                case MSG_KALULI_ALL:
                case MSG_MILE_HOT:
                case MSG_TIME_HOT:
                case MSG_KALULI_HOT:
                    // An arg1 other than 1 skips parsing, and the code falls through to dismissing
                    // the progress.
                    if (1 == msg.arg1) {
                        Result result = (Result) msg.obj;
                        if (checkResult(result)) {
                            RankingUserResp rankListResp = (RankingUserResp) result.getResp();
                            // Code 1 means success, AppConfig.resultExpired sends the user through
                            // session-expired handling, and a null response or any other code
                            // shows a failure toast.
                            if (rankListResp != null && 1 == rankListResp.getCode()) {
                                List<RankingUser> list = rankListResp.getRankUserList();
                                RankingUser self = rankListResp.getSelfUser();
                                // A null user list leaves both the target list and the adapter
                                // unchanged.
                                if (list != null) {
                                    // Example: a MSG_TIME_HOT reply with selfUser S and list [A,
                                    // B] arriving for an empty hotTimeList makes it [S, A, B], and
                                    // the adapter then shows that list.
                                    if (MSG_MILE_ALL == msg.what) {
                                        mileList.add(self);
                                        appendUsers(mileList, list);
                                        rankAdapter.setRankings(mileList);
                                    } else if (MSG_TIME_ALL == msg.what) {
                                        timeList.add(self);
                                        appendUsers(timeList, list);
                                        rankAdapter.setRankings(timeList);
                                    } else if (MSG_KALULI_ALL == msg.what) {
                                        kaluliList.add(self);
                                        appendUsers(kaluliList, list);
                                        rankAdapter.setRankings(kaluliList);
                                    } else if (MSG_MILE_HOT == msg.what) {
                                        hotMileList.add(self);
                                        appendUsers(hotMileList, list);
                                        rankAdapter.setRankings(hotMileList);
                                    } else if (MSG_TIME_HOT == msg.what) {
                                        hotTimeList.add(self);
                                        appendUsers(hotTimeList, list);
                                        rankAdapter.setRankings(hotTimeList);
                                    } else if (MSG_KALULI_HOT == msg.what) {
                                        hotKaluliList.add(self);
                                        appendUsers(hotKaluliList, list);
                                        rankAdapter.setRankings(hotKaluliList);
                                    }
                                    // Needed after setRankings so the ListView redraws with the
                                    // new rows.
                                    rankAdapter.notifyDataSetChanged();
                                }
                            } else if (rankListResp != null
                                    && AppConfig.resultExpired == rankListResp.getCode()) {
                                AppUtils.handleSessionExpired(getActivity());
                            } else {
                                showToast("获取数据失败");
                            }
                        }
                    }
                    // Runs for every one of the six codes, so the progress opened in
                    // requestRankList always closes once a reply arrives.
                    dismissProgress();
                    break;
                }
            }
        };
    }
    
    /**
     * Copies each element of resList, in order, onto the end of list. The caller has already
     * checked that resList is not null.
     */
    private void appendUsers(List<RankingUser> list, List<RankingUser> resList) {
        for (RankingUser r : resList) {
            list.add(r);
        }
    }

    /**
     * 初始化排序方式选择框
     */
    private void initPopupWindow() {
        // The popup offers the two data sets; both entries report to this fragment's onClick.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.v2_track_popup, null);
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout mileLayout = (LinearLayout) dialogView.findViewById(R.id.sel_mile_type);
        mileLayout.setOnClickListener(this);
        LinearLayout hotLayout = (LinearLayout) dialogView.findViewById(R.id.sel_hot_type);
        hotLayout.setOnClickListener(this);

        // PopupWindow needs a background drawable before outside touches and the back key will
        // dismiss it, so all three settings work together.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Every dismissal, whether from a choice, an outside tap or the back key, turns the arrow
        // back down after onClick turned it up.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selTypeIcon.setBackgroundResource(R.drawable.v2_title_arrow_down);
            }
        });
    }

    /**
     * 为列表设置背景
     * @param res
     */
    public void setListBackground(int res) {
        // Public so a host can change the list background after the view exists.
        rankListView.setBackgroundResource(res);
    }

    @Override
    public void onClick(View v) {
        // Handles the two popup entries, the popup opener and the three column headers; exactly
        // one column arrow is left visible to mark the active column.
        switch (v.getId()) {
        case R.id.sel_mile_type:
            // 点击切换到历史排行
            popupWindow.dismiss();
            // Set before loading so later column taps read the non-hot lists.
            currentType = TYPE_MILE;
            if (mileList.isEmpty()) {
                requestRankList(MSG_MILE_ALL, SORT_ASC, RANK_BY_DISTANCE);
            } else {
                rankAdapter.setRankings(mileList);
                rankAdapter.notifyDataSetChanged();
            }
            // Switching sets always lands on the mile column, so the mile arrow is shown.
            mileArrow.setVisibility(View.VISIBLE);
            timeArrow.setVisibility(View.INVISIBLE);
            kaluliArrow.setVisibility(View.INVISIBLE);
            break;
        case R.id.sel_hot_type:
            // 点击切换到热门排行
            popupWindow.dismiss();
            // Any value other than TYPE_MILE makes the column cases below read the hot lists.
            currentType = TYPE_HOT;
            if (hotMileList.isEmpty()) {
                requestRankList(MSG_MILE_HOT, SORT_ASC, RANK_BY_COUNT);
            } else {
                rankAdapter.setRankings(hotMileList);
                rankAdapter.notifyDataSetChanged();
            }
            mileArrow.setVisibility(View.VISIBLE);
            timeArrow.setVisibility(View.INVISIBLE);
            kaluliArrow.setVisibility(View.INVISIBLE);
            break;
        case R.id.sort_type_layout:
            BearingAgent.onEvent(getActivity(), "phb_phb_phlx_dd");
            // The arrow is flipped up here and flipped back down by the popup's dismiss listener.
            selTypeIcon.setBackgroundResource(R.drawable.v2_title_arrow_up);
            popupWindow.showAsDropDown(sortLayout);
            break;
        case R.id.mileLayout:
            BearingAgent.onEvent(getActivity(), "phb_phb_lc_dd");
            // A column tap reuses the current set: a cached list is shown at once, and an empty
            // one triggers a request.
            if (TYPE_MILE.equals(currentType)) {
                if (mileList.isEmpty()) {
                    requestRankList(MSG_MILE_ALL, SORT_ASC, RANK_BY_DISTANCE);
                } else {
                    rankAdapter.setRankings(mileList);
                    rankAdapter.notifyDataSetChanged();
                }
            } else {
                if (hotMileList.isEmpty()) {
                    requestRankList(MSG_MILE_HOT, SORT_ASC, RANK_BY_COUNT);
                } else {
                    rankAdapter.setRankings(hotMileList);
                    rankAdapter.notifyDataSetChanged();
                }
            }
            mileArrow.setVisibility(View.VISIBLE);
            timeArrow.setVisibility(View.INVISIBLE);
            kaluliArrow.setVisibility(View.INVISIBLE);
            break;
        case R.id.timeLayout:
            BearingAgent.onEvent(getActivity(), "phb_phb_pjsd_dd");
            if (TYPE_MILE.equals(currentType)) {
                if (timeList.isEmpty()) {
                    // The time column asks with SORT_DESC in both sets.
                    requestRankList(MSG_TIME_ALL, SORT_DESC, RANK_BY_DISTANCE);
                } else {
                    rankAdapter.setRankings(timeList);
                    rankAdapter.notifyDataSetChanged();
                }
            } else {
                if (hotTimeList.isEmpty()) {
                    requestRankList(MSG_TIME_HOT, SORT_DESC, RANK_BY_COUNT);
                } else {
                    rankAdapter.setRankings(hotTimeList);
                    rankAdapter.notifyDataSetChanged();
                }
            }
            mileArrow.setVisibility(View.INVISIBLE);
            timeArrow.setVisibility(View.VISIBLE);
            kaluliArrow.setVisibility(View.INVISIBLE);
            break;
        case R.id.kaluliLayout:
            BearingAgent.onEvent(getActivity(), "phb_phb_cs_dd");
            if (TYPE_MILE.equals(currentType)) {
                if (kaluliList.isEmpty()) {
                    // The kaluli column asks with SORT_BY_TIME in both sets.
                    requestRankList(MSG_KALULI_ALL, SORT_BY_TIME, RANK_BY_DISTANCE);
                } else {
                    rankAdapter.setRankings(kaluliList);
                    rankAdapter.notifyDataSetChanged();
                }
            } else {
                if (hotKaluliList.isEmpty()) {
                    requestRankList(MSG_KALULI_HOT, SORT_BY_TIME, RANK_BY_COUNT);
                } else {
                    rankAdapter.setRankings(hotKaluliList);
                    rankAdapter.notifyDataSetChanged();
                }
            }
            mileArrow.setVisibility(View.INVISIBLE);
            timeArrow.setVisibility(View.INVISIBLE);
            kaluliArrow.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 添加当前用户排名
     * @param oldList 排名列表
     */
    private void markSelfRank(List<RunHistoryItem> oldList) {
        // Finds the first item whose id equals the session user's id as a string, stamps it with
        // its 1-based position, and moves it to the front. Example: the user at index 2 gets index
        // "3", and the list becomes [user, first, second, ...]. If there is no match, nothing is
        // added and the order stays the same.
        List<RunHistoryItem> list = new ArrayList<RunHistoryItem>();
        for (int i = 0; i < oldList.size(); i++) {
            RunHistoryItem scoreRankEntity = oldList.get(i);
            TbUser tbUser = SessionStore.getTbUser(context);
            if (tbUser.getId().toString().equals(scoreRankEntity.getId())) {
                scoreRankEntity.setIndex(String.valueOf(i + 1));
                list.add(scoreRankEntity);
                oldList.remove(scoreRankEntity);
                // Stops at the first match, so the removal cannot shift items under the loop.
                break;
            }
        }
        oldList.addAll(0, list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onEventStart here and onEventEnd in onPause use the same key, so the page is timed for
        // each visible period.
        BearingAgent.onResume(getActivity());
        BearingAgent.onEventStart(getActivity(), "phb_phb_phb_jm");
    }

    @Override
    public void onPause() {
        super.onPause();
        BearingAgent.onPause(getActivity());
        BearingAgent.onEventEnd(getActivity(), "phb_phb_phb_jm");
    }

    /**
     * 排名数据比较器
     */
    class RankComparator implements Comparator<RunHistoryItem> {
        private String sortType;
        private boolean ascending;

        /**
         * sortType must be one of the three *_RANK_KEY values; any other key makes every pair
         * compare equal.
         */
        public RankComparator(String sortType, boolean ascending) {
            this.sortType = sortType;
            this.ascending = ascending;
        }

        @Override
        public int compare(RunHistoryItem lhs, RunHistoryItem rhs) {
            return compareEntries(lhs, rhs);
        }

        /**
         * Picks the field named by sortType. All three fields are strings parsed as floats, so a
         * null or non-numeric value throws from Float.valueOf.
         */
        public int compareEntries(RunHistoryItem lhs, RunHistoryItem rhs) {
            if (MILE_RANK_KEY.equals(sortType)) {
                return compareFloats(lhs.getMile(), rhs.getMile());
            }else if(TIME_RANK_KEY.equals(sortType)){
                return compareTimes(lhs.getTime(), rhs.getTime());
            }else if(KALULI_RANK_KEY.equals(sortType)){
                return compareCalories(lhs.getKaluli(), rhs.getKaluli());
            }
            return 0;
        }

        /**
         * Example: "3.5" against "2.0" gives 1 when ascending and -1 when descending; equal values
         * give 0 either way.
         */
        private int compareFloats(String lhs, String rhs) {
            float l = Float.valueOf(lhs);
            float r = Float.valueOf(rhs);
            if (ascending) {
                return l > r ? 1 : (l < r ? -1 : 0);
            } else {
                return l > r ? -1 : (l < r ? 1 : 0);
            }
        }
        
        /**
         * Times and calories are ordered by the same float comparison as miles.
         */
        private int compareTimes(String lhs, String rhs) {
            return compareFloats(lhs, rhs);
        }

        private int compareCalories(String lhs, String rhs) {
            return compareFloats(lhs, rhs);
        }

    };
}
