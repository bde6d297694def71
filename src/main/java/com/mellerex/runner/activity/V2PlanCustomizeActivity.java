/*
 * Form for creating a custom plan from a name, a cycle, a weekly frequency and weekly minutes. The
 * minus and plus buttons and the text watchers keep the planCycle and weekRate fields equal to the
 * numbers in their EditTexts. submitPlan checks the inputs in a fixed order, builds a TbUserPlan
 * inside a UserPlanReq of plan type 1, and starts a UserPlanTask. That task reports back to
 * handler with CREATE_PLAN_MSG. On success the screen sets result 1 and closes, and BearingAgent
 * events mark the back and create taps and time the page between onResume and onPause.
 */
package com.mellerex.runner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import unnamed.UserPlanTask;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class V2PlanCustomizeActivity extends AbstractBaseActivity {

	/**
	 * Identifies this screen's reply; it is given to UserPlanTask and matched in handler.
	 */
	public static final int CREATE_PLAN_MSG = 1104;

	private EditText planNameInput;

	private EditText planCycleInput, weekRateInput;

	private Button planCycleMinusButton, planCycleAddButton, weekRateMinusButton, weekRateAddButton;

	private EditText timeInput;

	private Button createButton;

	/**
	 * 周期
	 */
	private int planCycle = 1;

	/**
	 * 频率
	 */
	private int weekRate = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v2_activity_plan_customize);
		// The layout is set before super.onCreate, so any view lookup the base class makes during
		// its onCreate already finds these views.
		super.onCreate(savedInstanceState);
		setupTitleBar();
	}

	private void setupTitleBar() {
		Button buttonTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BearingAgent.onEvent(V2PlanCustomizeActivity.this, "jh_zdy_fh_dd");
				finish();
			}

		});
	}

	@Override
	public void initViews() {
		planNameInput = (EditText) findViewById(R.id.etActivityPlanCustomizeName);
		planCycleInput = (EditText) findViewById(R.id.etActivityPlanCustomizeWeek);
		planCycleMinusButton = (Button) findViewById(R.id.btnActivityPlanCustomizeWeekMinus);
		planCycleAddButton = (Button) findViewById(R.id.btnActivityPlanCustomizeWeekAdd);
		weekRateInput = (EditText) findViewById(R.id.etActivityPlanCustomizeFrequency);
		weekRateMinusButton = (Button) findViewById(R.id.btnActivityPlanCustomizeFrequencyMinus);
		weekRateAddButton = (Button) findViewById(R.id.btnActivityPlanCustomizeFrequencyAdd);
		timeInput = (EditText) findViewById(R.id.etActivityPlanCustomizeTime);
		createButton = (Button) findViewById(R.id.btnActivityPlanCustomizeCreate);
	}

	@Override
	public void initData() {
		// 计划名称
		planNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a warning: from 10 characters on, each change shows the toast, and the text
				// itself is not cut here.
				if (s.length() >= 10) {
					showShortToast("字数已达到上限！");
				}
			}
		});
		// 计划周期
		planCycleMinusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Floor of 1: pressing minus at 1 keeps 1 but still rewrites the text.
				if (planCycle > 1) {
					planCycle -= 1;
				}
				// setText fires the watcher below, which parses the same number back into
				// planCycle, keeping field and text equal.
				planCycleInput.setText(planCycle + "");
			}
		});
		planCycleAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No upper bound is applied to the cycle here or in submitPlan.
				planCycle += 1;
				planCycleInput.setText(planCycle + "");
			}
		});
		planCycleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty or non-numeric text gives 0. For example, clearing the field sets
					// planCycle to 0, and plus then makes it 1.
					planCycle = Integer.valueOf(s.toString());
				} catch (Exception e) {
					planCycle = 0;
				}
			}
		});
		// 每周频率
		weekRateMinusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same floor of 1 as the cycle stepper.
				if (weekRate > 1) {
					weekRate -= 1;
				}
				weekRateInput.setText(weekRate + "");
			}
		});
		weekRateAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Plus has no cap; a value above 7 is rejected only at submit.
				weekRate += 1;
				weekRateInput.setText(weekRate + "");
			}
		});
		weekRateInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// As with the cycle, unparsable text gives 0, which submitPlan rejects.
					weekRate = Integer.valueOf(s.toString());
				} catch (Exception e) {
					weekRate = 0;
				}
			}
		});
		// 根据设置创建计划
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is logged before validation, so rejected submissions are counted too.
				BearingAgent.onEvent(V2PlanCustomizeActivity.this, "jh_zdy_cj_dd");
				submitPlan();
			}
		});
	}

	/**
	 * Only the first failing check shows its toast. For example, name "A", minutes "30", cycle 4
	 * and frequency 8 pass every check until the one rejecting frequencies above 7.
	 */
	private void submitPlan() {
		/* 计划名称, 每周时长, 周期, 频率为必填 */
		String planName = planNameInput.getText().toString().trim();
		String weekMinutes = timeInput.getText().toString().trim();
		if (TextUtils.isEmpty(planName)) {
			showShortToast("请输入计划名称");
		} else if (TextUtils.isEmpty(weekMinutes)) {
			showShortToast("请输入每周时长");
		} else if (Integer.parseInt(weekMinutes) <= 0) {
			showShortToast("每周时长不能为0");
		} else if (TextUtils.isEmpty(planCycleInput.getText().toString().trim())) {
			showShortToast("请输入计划周期");
		} else if (planCycle <= 0) {
			showShortToast("计划周期不能为0");
		} else if (TextUtils.isEmpty(weekRateInput.getText().toString().trim())) {
			showShortToast("请输入每周频率");
		} else if (weekRate <= 0) {
			showShortToast("每周频率不能为0");
		} else if (weekRate > 7) {
			showShortToast("每周频率不能大于7");
		} else {
			TbUserPlan tbUserPlan = new TbUserPlan();
			tbUserPlan.setPlanName(planNameInput.getText().toString().trim());
			// Narrowed to short, as TbUserPlan stores these values.
			tbUserPlan.setPlanCycle((short) planCycle);
			tbUserPlan.setWeekRate((short) weekRate);
			tbUserPlan.setTimesLength(Integer.parseInt(timeInput.getText().toString()));
			// 发送任务
			UserPlanReq userPlanReq = new UserPlanReq();
			AppUtils.prepareRequest(this, userPlanReq);
			userPlanReq.setToken(SessionStore.getToken(this));
			// The user id is read from the same session token that is set on the request.
			userPlanReq.setUserId(SessionStore.getToken(V2PlanCustomizeActivity.this).getUserId());
			userPlanReq.setTbUserPlan(tbUserPlan);
			// Type 1 marks creating a plan; the plan hall's join request uses type 2.
			userPlanReq.setPlanType((byte) 1);
			UserPlanTask task = new UserPlanTask(CREATE_PLAN_MSG, userPlanReq, handler);
			task.start();
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the UI thread,
	 * so the replies below can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATE_PLAN_MSG:
				// arg1 equal to 1 means the task got a reply; anything else is shown as a network
				// error.
				if (1 == msg.arg1) {
					@SuppressWarnings("unchecked")
					Result<UserPlanResp> result = (Result<UserPlanResp>) msg.obj;
					if (isResultOk(result)) {
						UserPlanResp userPlanResp = result.getResp();
						// A null response body shows nothing at all.
						if (userPlanResp != null) {
							// Code 1 is success: result 1 goes back to the starting activity, and
							// the screen closes.
							if (userPlanResp.getCode() == 1) {
								showShortToast("创建计划成功");
								setResult(1);
								finish();
							} else if (AppConfig.resultExpired == userPlanResp.getCode()) {
								AppUtils.handleSessionExpired(V2PlanCustomizeActivity.this);
							} else if (userPlanResp.getCode() == -200) {
								// 进行中的计划没做完
								showShortToast("请先完成现在正在进行的计划");
							} else {
								showShortToast("创建计划失败");
							}
						}
					} else {
						showShortToast("网络错误");
					}
				} else {
					// 网络连接失败
					showShortToast("网络错误");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The event started here is ended in onPause with the same id, so the time on this page is
		// measured.
		BearingAgent.onResume(this);
		BearingAgent.onEventStart(this, "jh_zdy_zdy_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jh_zdy_zdy_jm");
	}
}
