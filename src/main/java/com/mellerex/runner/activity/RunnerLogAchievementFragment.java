/*
 * Shows a runner's four best records as a swipeable gallery of medal cards and fills them from one
 * server request. onCreateView builds the four cards and wires the gallery so each selection
 * updates selectedIndex and refreshes the caption and date. It then creates a main-thread Handler,
 * and only after that starts the request, because the task is handed that handler. When the reply
 * arrives, the handler writes each record into the card text views, keeps the response in
 * medalResp, and re-runs showAchievement so the selected card gets its date. Result checks, toasts
 * and progress dismissal go through the host activity captured in onCreate.
 */
package com.mellerex.runner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import unnamed.AppUtils;
import unnamed.RunLogTask;
import unnamed.SessionStore;

public class RunnerLogAchievementFragment extends Fragment {
	/**
	 * Gallery positions of the four cards: createAchievementViews builds card i at index i, so the
	 * position the gallery reports equals these constants.
	 */
	private static final int INDEX_FASTEST_KM = 0;
	private static final int INDEX_LONGEST_TIME = 1;
	private static final int INDEX_LONGEST_DISTANCE = 2;
	private static final int INDEX_AVERAGE_SPEED = 3;

	/**
	 * Last gallery position selected; it is read again when the reply arrives so the date matches
	 * the visible card.
	 */
	private int selectedIndex = INDEX_FASTEST_KM;
	private View rootView;
	private AchievementGallery achievementGallery;
	private TextView descriptionText;
	private TextView dateText;
	private TextView fastestKmText;
	private TextView longestTimeText;
	private TextView longestDistanceText;
	private TextView averageSpeedText;
	public static final int MEDAL_REQUEST_WHAT = 1;

	private Handler medalHandler;
	private View[] achievementViews;
	/**
	 * Null until a reply passes isResultOk, and set even when that reply's code is not 1;
	 * showAchievement fills the date only once it is non-null.
	 */
	private RunLogMedelResp medalResp;
	private AbstractBaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AbstractBaseActivity or this cast throws; the handler relies on it
		// for isResultOk, toasts and dismissProgress.
		activity = (AbstractBaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.v2_fragment_runner_log_achievement, container, false);
		descriptionText = (TextView) rootView
				.findViewById(R.id.tvFragmentRunnerLogAchievementDescription);
		dateText = (TextView) rootView
				.findViewById(R.id.tvFragmentRunnerLogAchievementDate);
		// The cards must exist before the handler is built, because the handler writes to the text
		// views created here.
		achievementViews = createAchievementViews();
		AchievementAdapter adapter = new AchievementAdapter(getActivity(),
				achievementViews);
		achievementGallery = (AchievementGallery) rootView
				.findViewById(R.id.gfFragmentRunnerLogAchievement);
		achievementGallery.setAdapter(adapter);
		achievementGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the gallery position, which maps one-to-one onto the INDEX_
						// constants.
						selectedIndex = arg2;
						showAchievement(selectedIndex);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
		// A no-argument Handler binds to the current thread's Looper, here the main thread, so the
		// view updates in handleMessage run on the UI thread.
		medalHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MEDAL_REQUEST_WHAT:
					// arg1 of 1 marks a call carrying a Result in obj; other values skip parsing
					// but still reach dismissProgress.
					if (1 == msg.arg1) {
						@SuppressWarnings("unchecked")
						Result result = (Result) msg.obj;
						if (activity.isResultOk(result)) {
							medalResp = (RunLogMedelResp) result.getResp();
							if (medalResp != null
									&& 1 == medalResp.getCode()) {
								// Dividing by 60d keeps the fraction, so 330 becomes 5.5 before
								// formatDecimal; a null field shows an empty string.
								fastestKmText
										.setText(String
												.valueOf(medalResp.getMax_Kio() == null ? ""
														: AppUtils
																.formatDecimal(medalResp
																		.getMax_Kio()
																		.intValue() / 60d)));
								longestTimeText
										.setText(String
												.valueOf(medalResp.getMax_UseTime() == null ? ""
														: AppUtils
																.formatDecimal(medalResp
																		.getMax_UseTime()
																		.intValue() / 60d)));
								// Distance is shown as returned, without formatDecimal. The Object
								// cast gives both branches one type, so String.valueOf(Object)
								// prints the number itself.
								longestDistanceText
										.setText(String
												.valueOf(medalResp.getMax_Length() == null ? ""
														: (Object) medalResp
																.getMax_Length()));
								// Speed is formatted as a double without the division by 60 used
								// for the first two cards.
								averageSpeedText
										.setText(String
												.valueOf(medalResp.getMax_Speed() == null ? ""
														: AppUtils
																.formatDecimal(medalResp
																		.getMax_Speed()
																		.doubleValue())));
								// Refreshes the caption and date for whichever card is selected
								// now, since its date was blank before the reply.
								showAchievement(selectedIndex);
							} else {
								// Reached when the response is null or its code is not 1; the card
								// numbers keep their earlier text.
								activity.showShortToast("获取数据失败");
							}
						}
					}
					// Runs for every MEDAL_REQUEST_WHAT message, whether or not parsing succeeded.
					activity.dismissProgress();
					break;
				default:
					break;
				}
			}
		};
		// Called last so that medalHandler is already assigned when it is passed to the task.
		requestMedals();
		return rootView;
	}

	private void requestMedals() {
		RunLogMedalReq req = new RunLogMedalReq();
		// User id and token come from SessionStore; the task is given MEDAL_REQUEST_WHAT, the
		// value handleMessage switches on.
		req.setUserId(SessionStore.getTbUser(getActivity()).getId());
		req.setToken(SessionStore.getToken(getActivity()));
		new RunLogTask(MEDAL_REQUEST_WHAT, req, medalHandler).start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 生成成就视图列表
	 */
	private View[] createAchievementViews() {
		// Each pass builds one RelativeLayout card: the medal image is centred behind a vertical
		// LinearLayout that holds the number and, below it, a unit image view.
		View[] views = new View[4];
		for (int i = 0; i < 4; i++) {
			RelativeLayout layout = new RelativeLayout(getActivity());
			// 设置宽高
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
					AppUtils.dpToPx(getActivity(), 220), AppUtils.dpToPx(getActivity(), 235));
			layout.setLayoutParams(layoutParams);
			// 获取奖牌图片
			android.widget.RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView imageViewFlag = new ImageView(getActivity());
			imageViewFlag.setLayoutParams(imageViewParams);
			layout.addView(imageViewFlag);
			// 获取信息布局
			LinearLayout layout2 = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout2.setLayoutParams(layoutParams2);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layout2);
			// 获取单位图片
			ImageView imageViewUnit = new ImageView(getActivity());
			LinearLayout.LayoutParams imageViewUnitParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageViewUnitParams.gravity = Gravity.CENTER;
			imageViewUnit.setLayoutParams(imageViewUnitParams);
			// 获取成就数字
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewParams.gravity = Gravity.CENTER;
			// The cases are keyed by index so each card gets its own field, drawable and colour;
			// the fields assigned here are the ones the response handler later updates.
			switch (i) {
			case INDEX_AVERAGE_SPEED:
				averageSpeedText = new TextView(getActivity());
				averageSpeedText.setLayoutParams(textViewParams);
				averageSpeedText.setTextSize(55f);
				layout2.addView(averageSpeedText);
				imageViewFlag
						.setImageResource(R.drawable.v2_achievement_avg_speed);
				averageSpeedText.setText("15");
				averageSpeedText.setTextColor(0xff013b76);
				break;
			case INDEX_FASTEST_KM:
				fastestKmText = new TextView(getActivity());
				fastestKmText.setLayoutParams(textViewParams);
				fastestKmText.setTextSize(55f);
				layout2.addView(fastestKmText);
				imageViewFlag.setImageResource(R.drawable.v2_achievement_speed);
				fastestKmText.setText("10");
				fastestKmText.setTextColor(0xff830602);
				break;
			case INDEX_LONGEST_DISTANCE:
				longestDistanceText = new TextView(getActivity());
				longestDistanceText.setLayoutParams(textViewParams);
				longestDistanceText.setTextSize(55f);
				layout2.addView(longestDistanceText);
				imageViewFlag
						.setImageResource(R.drawable.v2_achievement_distance);
				longestDistanceText.setText("5");
				longestDistanceText.setTextColor(0xffb6760d);
				break;
			case INDEX_LONGEST_TIME:
				longestTimeText = new TextView(getActivity());
				longestTimeText.setLayoutParams(textViewParams);
				longestTimeText.setTextSize(55f);
				layout2.addView(longestTimeText);
				imageViewFlag.setImageResource(R.drawable.v2_achievement_time);
				longestTimeText.setText("30");
				longestTimeText.setTextColor(0xff496501);
				break;
			}
			// Added after the switch, so the unit image sits under the number in the vertical
			// column.
			layout2.addView(imageViewUnit);
			views[i] = layout;
		}
		return views;
	}

	/**
	 * Sets only the caption while no reply has arrived; the date text is left as it was.
	 */
	private void showAchievement(int curAchievement) {
		switch (curAchievement) {
		case INDEX_FASTEST_KM:
			descriptionText.setText("最快一公里");
			if (medalResp != null) {
				dateText.setText(formatCreateTime(medalResp
						.getMaxKioCreateTime()));
			}
			break;
		case INDEX_LONGEST_TIME:
			descriptionText.setText("最长时间");
			if (medalResp != null) {
				dateText.setText(formatCreateTime(medalResp
						.getMaxUseTimeCreateTime()));
			}
			break;
		case INDEX_LONGEST_DISTANCE:
			descriptionText.setText("最远距离");
			if (medalResp != null) {
				dateText.setText(formatCreateTime(medalResp
						.getMaxLengthCreateTime()));
			}
			break;
		case INDEX_AVERAGE_SPEED:
			descriptionText.setText("平均速度");
			if (medalResp != null) {
				dateText.setText(formatCreateTime(medalResp
						.getMaxSpeedCreateTime()));
			}
			break;
		}
	}

	private String formatCreateTime(String time) {
		// A null time yields an empty string, clearing the date line; otherwise the time is
		// wrapped in a fixed prefix and suffix.
		return time != null ? "该记录于" + time + "日创造" : "";
	}
}
