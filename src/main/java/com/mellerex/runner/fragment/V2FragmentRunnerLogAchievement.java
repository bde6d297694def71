/*
 * Shows four personal running records (fastest kilometre, longest time, farthest distance and
 * average speed) as swipeable gallery pages, with a caption and date below. It must be nested in
 * an AbstractBaseFragment, which the handler uses to check results, show toasts and dismiss
 * progress. onCreateView builds the four pages, keeps their value TextViews as fields, wires page
 * selection and creates the handler, and only then sends the request. When the reply arrives, the
 * handler fills the four values and redraws the caption for the page held in selectedIndex.
 * medalResp stays set so that later page changes can show their record date.
 */
package com.mellerex.runner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.web.message.RunLogMedalReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedelResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.view.AchievementGallery;

import unnamed.AchievementAdapter;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.RunLogTask;
import unnamed.SessionStore;

public class V2FragmentRunnerLogAchievement extends Fragment {

    public static final int MSG_LOAD_ACHIEVEMENT = 1;

    private View[] views;
    /**
     * These double as gallery positions and as indices into the four-element views array, so they
     * must stay 0 to 3 and in page order.
     */
    private static final int TYPE_SPEED = 0;    // 最快
    private static final int TYPE_TIME = 1;     // 最长
    private static final int TYPE_DISTANCE = 2; // 最远
    private static final int TYPE_AVG_SPEED = 3;  // 平均
    private View view;
    private TextView descriptionText;
    private TextView dateText;
    private AchievementGallery gallery;
    private RunLogMedelResp medalResp;
    private TextView speedText;
    private TextView timeText;
    private TextView distanceText;
    private TextView avgSpeedText;

    private AbstractBaseFragment host;

    private Handler handler;

    private int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the parent fragment is an AbstractBaseFragment; host is needed
        // later by the handler.
        host = (AbstractBaseFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with false gives the root layout params from the parent without
        // attaching it; the fragment manager adds it.
        view = inflater.inflate(R.layout.v2_fragment_runner_log_achievement, container, false);
        descriptionText = (TextView) view.findViewById(R.id.tvFragmentRunnerLogAchievementDescription);
        dateText = (TextView) view.findViewById(R.id.tvFragmentRunnerLogAchievementDate);

        // Must run before any reply can be handled, because it assigns the four value TextViews
        // the handler writes to.
        views = createGalleryViews();
        AchievementAdapter adapter = new AchievementAdapter(getActivity(), views);

        gallery = (AchievementGallery) view.findViewById(R.id.gfFragmentRunnerLogAchievement);
        gallery.setAdapter(adapter);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so the handler can redraw the caption and date for the visible page
                // once data arrives.
                selectedIndex = position;
                showAchievement(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Bound to the UI thread that runs onCreateView, so the reply is handled there and may
        // update views.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_ACHIEVEMENT:
                        // arg1 of 1 marks a completed request; otherwise nothing is shown, but
                        // progress is still dismissed.
                        if (1 == msg.arg1) {
                            Result result = (Result) msg.obj;
                            if (host.checkResult(result)) {
                                medalResp = (RunLogMedelResp) result.getResp();
                                // Response code 1 is success, and AppConfig.resultExpired sends
                                // the user through session-expiry handling. Any other code, or a
                                // null response, shows a failure toast.
                                if (medalResp != null && 1 == medalResp.getCode()) {
                                    // A null record becomes an empty string, replacing the initial
                                    // "0". For fastest kilometre and longest time, the integer
                                    // value is divided by 60.0 before formatting, so 330 becomes
                                    // 5.5.
                                    speedText.setText(String.valueOf(medalResp.getMax_Kio() == null ? ""
                                            : AppUtils.formatDecimal((medalResp.getMax_Kio().intValue() / 60.0))));// 最快
                                    timeText.setText(String.valueOf(medalResp.getMax_UseTime() == null ? ""
                                            : AppUtils.formatDecimal((medalResp.getMax_UseTime().intValue() / 60.0))));// 最长
                                    // Distance and average speed are formatted as given, with no
                                    // division.
                                    distanceText.setText(String.valueOf(medalResp.getMax_Length() == null ? ""
                                            : AppUtils.formatDecimal(medalResp.getMax_Length().doubleValue())));// 最远
                                    avgSpeedText.setText(String.valueOf(medalResp.getMax_Speed() == null ? ""
                                            : AppUtils.formatDecimal(medalResp.getMax_Speed().doubleValue())));// 平均
                                    // Record dates exist only once medalResp is set, so the
                                    // current page's caption and date are redrawn here.
                                    showAchievement(selectedIndex);
                                } else if (medalResp != null && AppConfig.resultExpired == medalResp.getCode()) {
                                    AppUtils.handleSessionExpired(getActivity());
                                } else {
                                    host.showToast("获取数据失败");
                                }
                            }
                        }
                        // Runs for every MSG_LOAD_ACHIEVEMENT message, successful or not.
                        host.dismissProgress();
                        break;
                }
            }
        };

        requestMedalData();

        return view;
    }

    /**
     * 请求跑步战绩数据
     */
    private void requestMedalData() {
        // prepareRequest fills shared request fields first; the user id and token then come from
        // the stored session.
        RunLogMedalReq req = new RunLogMedalReq();
        AppUtils.prepareRequest(getActivity(), req);
        req.setUserId(SessionStore.getTbUser(getActivity()).getId());
        req.setToken(SessionStore.getToken(getActivity()));

        // 发送请求
        new RunLogTask(MSG_LOAD_ACHIEVEMENT, req, handler).start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View[] createGalleryViews() {
        // One page per TYPE constant; the loop index selects which value field the switch creates.
        View[] views = new View[4];

        for (int i = 0; i < views.length; i++) {
            RelativeLayout layout = new RelativeLayout(getActivity());

            // Each page is 220 by 235 dp, converted to pixels for the gallery's layout params.
            Gallery.LayoutParams params = new Gallery.LayoutParams(AppUtils.dpToPx(getActivity(), 220), AppUtils.dpToPx(getActivity(), 235));
            layout.setLayoutParams(params);

            ImageView flag = new ImageView(getActivity()); // 奖牌图标
            RelativeLayout.LayoutParams flagLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            flagLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            flag.setLayoutParams(flagLayoutParams);
            layout.addView(flag);

            LinearLayout ly = new LinearLayout(getActivity());
            // Centred in the same parent as the medal image, so the value column is drawn over the
            // icon.
            RelativeLayout.LayoutParams lyLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lyLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ly.setLayoutParams(lyLayoutParams);
            ly.setOrientation(LinearLayout.VERTICAL);
            layout.addView(ly);

            ImageView unitImageView = new ImageView(getActivity()); // 单位图标
            LinearLayout.LayoutParams unitImageViewLyParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            unitImageViewLyParams.gravity = Gravity.CENTER;
            unitImageView.setLayoutParams(unitImageViewLyParams);

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.gravity = Gravity.CENTER;
            // Adds 60 pixels below the number inside the centred column, which shifts the number
            // upwards.
            textLayoutParams.setMargins(0, 0, 0, 60);

            // Each case stores its TextView in a field for the handler and sets the page's medal
            // image. It starts the value as white 55 dp text showing "0".
            switch (i) {
                case TYPE_SPEED:
                    speedText = new TextView(getActivity());// 数值
                    speedText.setLayoutParams(textLayoutParams);
                    speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 55);
                    ly.addView(speedText);
                    flag.setImageResource(R.drawable.v2_achievement_speed);
                    speedText.setText("0");
                    speedText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case TYPE_TIME:
                    timeText = new TextView(getActivity());// 数值
                    timeText.setLayoutParams(textLayoutParams);
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 55);
                    ly.addView(timeText);
                    flag.setImageResource(R.drawable.v2_achievement_time);
                    timeText.setText("0");
                    timeText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case TYPE_DISTANCE:
                    distanceText = new TextView(getActivity());// 数值
                    distanceText.setLayoutParams(textLayoutParams);
                    distanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 55);
                    ly.addView(distanceText);
                    flag.setImageResource(R.drawable.v2_achievement_distance);
                    distanceText.setText("0");
                    distanceText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case TYPE_AVG_SPEED:
                    avgSpeedText = new TextView(getActivity());// 数值
                    avgSpeedText.setLayoutParams(textLayoutParams);
                    avgSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 55);
                    ly.addView(avgSpeedText);
                    flag.setImageResource(R.drawable.v2_achievement_avg_speed);
                    avgSpeedText.setText("0");
                    avgSpeedText.setTextColor(getResources().getColor(R.color.white));
                    break;
            }

            // Added after the value, so it appears below the number in the vertical column.
            ly.addView(unitImageView);// 文字后面的图标

            views[i] = layout;
        }

        return views;
    }

    /**
     * Sets the caption for the given page. The date line changes only once medalResp exists, so
     * before the reply it keeps whatever the layout holds. Positions outside 0 to 3 leave both
     * texts unchanged.
     */
    private void showAchievement(int curAchievement) {
        switch (curAchievement) {
            case TYPE_SPEED:
                descriptionText.setText("最快一公里");
                if (medalResp != null)
                    dateText.setText(formatCreateTime(medalResp.getMaxKioCreateTime()));
                break;
            case TYPE_TIME:
                descriptionText.setText("最长时间");
                if (medalResp != null)
                    dateText.setText(formatCreateTime(medalResp.getMaxUseTimeCreateTime()));
                break;
            case TYPE_DISTANCE:
                descriptionText.setText("最远距离");
                if (medalResp != null)
                    dateText.setText(formatCreateTime(medalResp.getMaxLengthCreateTime()));
                break;
            case TYPE_AVG_SPEED:
                descriptionText.setText("平均速度");
                if (medalResp != null)
                    dateText.setText(formatCreateTime(medalResp.getMaxSpeedCreateTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a record date in the sentence 该记录于…日创造, so a value X becomes 该记录于X日创造; null yields an
     * empty string, which clears the date line.
     */
    private String formatCreateTime(String string) {
        return (string != null) ? ("该记录于" + string + "日创造") : "";
    }
}
