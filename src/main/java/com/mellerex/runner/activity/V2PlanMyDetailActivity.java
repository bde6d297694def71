/*
 * Shows one plan's detail on a calendar screen in one of two modes taken from the "type" extra.
 * Mode 0 lets the user abandon the plan; mode 1 lets them delete it or join it again. The plan,
 * the mode and a list of finish timestamps come from the intent, and onMonthChanged turns the
 * timestamps into day numbers for the calendar. Each action builds a UserPlanReq with the session
 * token and user id and runs a UserPlanTask. The shared handler turns the reply into a toast and,
 * on code 1, returns result 1 and closes. Tapping today's date opens either the main screen or a
 * run setup screen, depending on plan type.
 */
package com.mellerex.runner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.run.V2RunPreSetActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.UserPlanTask;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class V2PlanMyDetailActivity extends CalendarActivity {

	public static final int MODE_MY_PLAN = 0;
	public static final int MODE_HISTORY_PLAN = 1;
	/**
	 * Read with a default of MODE_MY_PLAN. A value other than 0 or 1 leaves the delete button
	 * unlabelled and its dialog without an action.
	 */
	private int mode;

	private TbUserPlan plan;

	private ProgressBar progressBar;

	private TextView progressText, nameText;

	private Button contentButton, deleteButton, againButton;

	private View againLayout;

	/**
	 * The initial list is replaced in onCreate by the "finish" extra, which can be null;
	 * onMonthChanged checks for that.
	 */
	private List<Timestamp> finishDates = new ArrayList<Timestamp>();

	public static final int REQUEST_ABANDON_PLAN = 1105;
	public static final int REQUEST_DELETE_PLAN = 1106;
	public static final int REQUEST_JOIN_PLAN = 1107;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		plan = (TbUserPlan) getIntent().getSerializableExtra("plan");
		mode = getIntent().getIntExtra("type", 0);
		finishDates = (ArrayList<Timestamp>) getIntent().getSerializableExtra(
				"finish");

		// Plan, mode and finishDates are assigned before super.onCreate, so they are already set
		// if the base class calls initViews, initData or onMonthChanged from there.
		setContentView(R.layout.v2_activity_plan_my_detail);
		super.onCreate(savedInstanceState);

		updateTitle();
	}

	private void updateTitle() {
		Button buttonTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initViews() {
		super.initViews();

		nameText = (TextView) findViewById(R.id.tvActivityPlanMyDetailName);
		contentButton = (Button) findViewById(R.id.btnActivityPlanMyDetailContent);
		deleteButton = (Button) findViewById(R.id.btnActivityPlanMyDetailDelete);
		progressBar = (ProgressBar) findViewById(R.id.pbActivityPlanMyDetail);
		progressText = (TextView) findViewById(R.id.tvActivityPlanMyDetailProgress);
		againLayout = findViewById(R.id.layoutActivityPlanMyDetailAgain);
		againButton = (Button) findViewById(R.id.btnActivityPlanMyDetailAgain);

	}

	@Override
	public void onMonthChanged(int y, int m) {

		// With no timestamps the method returns without calling setFinishPlanDay, so the calendar
		// keeps whatever finish days it already had.
		if (finishDates == null || finishDates.isEmpty()) {
			return;
		}

		List<Integer> dayList = new ArrayList<Integer>();
		for (Timestamp time : finishDates) {
			// The deprecated getters count years from 1900 and months from 0, so a month value of
			// 0 becomes 1 to match the calendar's m.
			@SuppressWarnings("deprecation")
			int year = time.getYear() + 1900;
			@SuppressWarnings("deprecation")
			int month = time.getMonth() + 1;
			@SuppressWarnings("deprecation")
			int day = time.getDate();

			if (y == year && m == month) {
				// Several finishes on one day yield a single entry, so days holds distinct day
				// numbers in first-seen order.
				if (!dayList.contains(day)) {
					dayList.add(day);
				}
			}
		}

		int[] days = new int[dayList.size()];
		for (int i = 0; i < dayList.size(); i++) {
			days[i] = dayList.get(i);
		}

		calendarView.setFinishPlanDay(days);
	}

	private void collectFinishedDays(List<Timestamp> list) {

		if (list == null || list.isEmpty()) {
			return;
		}

		Set<Integer> yearList = new HashSet<Integer>();
		Set<Integer> monthList = new HashSet<Integer>();
		Set<Integer> dayList = new HashSet<Integer>();

		for (Timestamp time : list) {
			@SuppressWarnings("deprecation")
			int year = time.getYear() + 1900;
			@SuppressWarnings("deprecation")
			int month = time.getMonth() + 1;
			@SuppressWarnings("deprecation")
			int day = time.getDate();

			yearList.add(year);
			monthList.add(month);
			dayList.add(day);
		}
	}

	@Override
	public void initData() {
		super.initData();

		// A null plan name shows as empty text.
		nameText.setText(plan.getPlanName() != null ? plan.getPlanName() : "");

		contentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == MODE_MY_PLAN) {
					BearingAgent.onEvent(V2PlanMyDetailActivity.this, "jh_wdjhxq_xq_dd");
				}
				Intent intent = new Intent(V2PlanMyDetailActivity.this,
						V2PlanMyContentActivity.class);
				intent.putExtra("plan", plan);
				startActivity(intent);
			}
		});

		if (mode == MODE_MY_PLAN) {
			deleteButton.setText("放弃");
		} else if (mode == MODE_HISTORY_PLAN) {
			deleteButton.setText("删除");

			// Only history mode shows the join-again row and wires its button.
			againLayout.setVisibility(View.VISIBLE);
			againButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BearingAgent.onEvent(V2PlanMyDetailActivity.this, "jh_lsjhxq_zctz_dd");
					joinPlan();
				}
			});

		}

		// The confirm dialog's message and action both follow mode; the null negative listener
		// just dismisses the dialog.
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder adb = new AlertDialog.Builder(
						V2PlanMyDetailActivity.this);
				adb.setTitle("注意");

				if (mode == MODE_MY_PLAN) {
					adb.setMessage("确定要放弃计划吗?");
				} else if (mode == MODE_HISTORY_PLAN) {
					adb.setMessage("确定要删除计划吗?");
				}

				adb.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mode == MODE_MY_PLAN) {
									BearingAgent.onEvent(V2PlanMyDetailActivity.this, "jh_wdjhxq_fq_dd");
									abandonPlan();
								} else if (mode == MODE_HISTORY_PLAN) {
									BearingAgent.onEvent(V2PlanMyDetailActivity.this, "jh_lsjhxq_sc_dd");
									deletePlan();
								}
							}
						});

				adb.setNegativeButton("取消", null);
				adb.show();
			}

		});

		// The rate feeds both the bar and the label; for example, 40 sets the bar to 40 and the
		// text to "40%".
		progressBar.setProgress(plan.getRate());
		progressText.setText(new StringBuilder(String.valueOf(plan.getRate())).append("%")
				.toString());
	}

	/**
	 * Abandon and delete send the same request, the whole plan plus token and user id; only the
	 * request code differs, and that code selects the handler branch.
	 */
	private void abandonPlan() {
		UserPlanReq userPlanReq = new UserPlanReq();
		userPlanReq.setToken(SessionStore.getToken(this));
		userPlanReq.setUserId(SessionStore.getToken(this).getUserId());
		userPlanReq.setTbUserPlan(plan);

		new UserPlanTask(REQUEST_ABANDON_PLAN, userPlanReq, handler).start();
	}

	private void deletePlan() {
		UserPlanReq userPlanReq = new UserPlanReq();
		userPlanReq.setToken(SessionStore.getToken(this));
		userPlanReq.setUserId(SessionStore.getToken(this).getUserId());
		userPlanReq.setTbUserPlan(plan);

		new UserPlanTask(REQUEST_DELETE_PLAN, userPlanReq, handler).start();
	}

	private void joinPlan() {
		UserPlanReq userPlanReq2 = new UserPlanReq();
		userPlanReq2.setToken(SessionStore.getToken(this));
		userPlanReq2.setUserId(SessionStore.getToken(this).getUserId());
		// A copy of the plan is sent: its id is cleared so it goes up as a new one, and its type
		// becomes 1. The shared plan field keeps its id and type.
		TbUserPlan newPlan = copyPlan(plan);
		newPlan.setId(null);
		newPlan.setPlanType((byte) 1);
		userPlanReq2.setTbUserPlan(newPlan);
		userPlanReq2.setPlanType((byte) 1);

		new UserPlanTask(REQUEST_JOIN_PLAN, userPlanReq2, handler).start();
	}

	/**
	 * Deep copy through Java serialization. Writing the plan to a byte array and reading it back
	 * gives a separate object graph, so edits to the copy leave plan untouched. This needs
	 * TbUserPlan and its fields to be Serializable, and any failure is rethrown unchecked.
	 */
	private TbUserPlan copyPlan(TbUserPlan source) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(source);
			// Closing flushes the object stream so the byte array holds the complete object before
			// it is read back.
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(bos.toByteArray()));
			return (TbUserPlan) ois.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_ABANDON_PLAN:
				// arg1 of 1 means the task produced a result; otherwise, or when isResultOk fails,
				// a network-error toast shows. A null response gives no feedback.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;

					if (isResultOk(result)) {
						UserPlanResp planResp = (UserPlanResp) result
								.getResp();
						if (planResp != null) {
							// Code 1 is success: result code 1 is handed back to the calling
							// screen before it closes; any other code keeps the screen open with a
							// failure toast.
							if (planResp.getCode() == 1) {
								showShortToast("放弃计划成功");
								V2PlanMyDetailActivity.this.setResult(1);
								finish();
							} else {
								showShortToast("放弃计划失败");
							}
						}
					} else {
						showShortToast("网络错误");
					}
				} else {
					showShortToast("网络错误");
				}
				break;

			case REQUEST_DELETE_PLAN:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;

					if (isResultOk(result)) {
						UserPlanResp planResp = (UserPlanResp) result
								.getResp();
						if (planResp != null) {
							if (planResp.getCode() == 1) {
								showShortToast("删除计划成功");
								setResult(1);
								finish();
							} else {
								showShortToast("删除计划失败");
							}
						}
					} else {
						showShortToast("网络错误");
					}
				} else {
					showShortToast("网络错误");
				}
				break;

			case REQUEST_JOIN_PLAN:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;

					if (isResultOk(result)) {
						UserPlanResp planResp = (UserPlanResp) result
								.getResp();
						if (planResp != null) {
							if (planResp.getCode() == 1) {
								showShortToast("加入计划成功");
								setResult(1);
								finish();
							} else if (planResp.getCode() == -200) {
								showShortToast("请先完成现在正在进行的计划");
							} else {
								showShortToast("加入计划失败");
							}
						}
					} else {
						showShortToast("网络错误");
					}
				} else {
					showShortToast("网络错误");
				}
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each event start is paired with the matching end in onPause under the same mode-specific
		// key, so the two methods must stay in step.
		BearingAgent.onResume(this);
		if (mode == MODE_MY_PLAN) {
			BearingAgent.onEventStart(this, "jh_wdjhxq_wdjhxq_jm");
		} else if (mode == MODE_HISTORY_PLAN) {
			BearingAgent.onEventStart(this, "jh_lsjhxq_lsjhxq_jm");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		if (mode == MODE_MY_PLAN) {
			BearingAgent.onEventEnd(this, "jh_wdjhxq_wdjhxq_jm");
		} else if (mode == MODE_HISTORY_PLAN) {
			BearingAgent.onEventEnd(this, "jh_lsjhxq_lsjhxq_jm");
		}
	}
	
	@Override
	public void onDateSelected(int year, int month, int day){
		super.onDateSelected(year, month, day);
		
		// The selected date is compared with today using the deprecated Date getters with the same
		// +1900 and +1 offsets as onMonthChanged; any other day does nothing beyond the base
		// handling.
		Date date = new Date();
		int curYear = date.getYear() + 1900;
		int curMonth = date.getMonth()+1;
		int curDay = date.getDate();
		
		if (curYear == year && curMonth == month && curDay == day) {
			// Plan type 1 returns to MainContent and clears the activities above it; any other
			// type opens run setup with RUN_TYPE "1" under request code 1.
			if (1 == plan.getPlanType()) {
				BearingAgent.onEvent(this, "jh_wdjhxq_rq_dd");
				Intent intent = new Intent(this, MainContent.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} 
			else {
				Intent intent = new Intent(V2PlanMyDetailActivity.this,
						V2RunPreSetActivity.class);
				intent.putExtra("RUN_TYPE", "1");
				startActivityForResult(intent, 1);
			}
		}
	}
}
