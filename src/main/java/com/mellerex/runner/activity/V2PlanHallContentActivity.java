/*
 * Shows one plan from the plan hall, passed as the Serializable extra "plan": its name,
 * description and participant count. Below them is a numbered list of rules: the cycle, the weekly
 * frequency, then each ';'-separated entry of the plan's content. The join button, if
 * AuthorityManager grants the permission, sends a UserPlanReq of plan type 2 through UserPlanTask.
 * handler handles the JOIN_PLAN_MSG reply the same way the customize screen handles its own.
 * lastJoinReq keeps the plan id across retries, because joinPlan clears the id on the shared plan
 * object.
 */
package com.mellerex.runner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;

import unnamed.UserPlanTask;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class V2PlanHallContentActivity extends AbstractBaseActivity {

	/**
	 * Identifies this screen's reply; it is given to UserPlanTask and matched in handler.
	 */
	public static final int JOIN_PLAN_MSG = 1108;

	private TextView planNameView, planDescView, participantCountView;

	private LinearLayout rulesLayout;

	private Button joinButton;

	/**
	 * 当前启动该页面针对的plan
	 */
	private TbUserPlan plan;

	/**
	 * 上一次加入计划的请求, 保留计划id供再次加入使用
	 */
	private UserPlanReq lastJoinReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read first so plan is already set if the base class's onCreate leads to initData, which
		// dereferences it.
		plan = (TbUserPlan) getIntent().getSerializableExtra("plan");
		setContentView(R.layout.v2_activity_plan_hall_content);
		super.onCreate(savedInstanceState);
		setupTitleBar();
	}

	private void setupTitleBar() {
		Button buttonTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BearingAgent.onEvent(V2PlanHallContentActivity.this, "jh_dtjhxq_fh_dd");
				finish();
			}

		});
	}

	@Override
	public void initViews() {
		planNameView = (TextView) findViewById(R.id.tvActivityPlanHallContentName);
		planDescView = (TextView) findViewById(R.id.tvActivityPlanHallContentDescription);
		participantCountView = (TextView) findViewById(R.id.tvActivityPlanHallContentCount);
		rulesLayout = (LinearLayout) findViewById(R.id.layoutActivityPlanHallDetailRule);
		joinButton = (Button) findViewById(R.id.btnActivityPlanHallContentJoin);
	}

	@Override
	public void initData() {
		planNameView.setText(plan.getPlanName());
		planDescView.setText(plan.getDesc());
		// Converted to a String because setText with an int would be taken as a resource id.
		participantCountView.setText(plan.getNumberOfParticipants() + "");
		buildRuleViews();
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//加入计划权限
				String authorityCode = "jh_jhxq_jr";
				// Without the permission, the tap sends nothing from here.
				boolean hasAuthority = AuthorityManager.checkAuthority(V2PlanHallContentActivity.this, authorityCode);
				if(hasAuthority){
					BearingAgent.onEvent(V2PlanHallContentActivity.this, "jh_dtjhxq_jrjh__dd");
					joinPlan();
				}
			}
		});
	}

	private void joinPlan() {
		UserPlanReq userPlanReq = new UserPlanReq();
		AppUtils.prepareRequest(this, userPlanReq);
		userPlanReq.setToken(SessionStore.getToken(this));
		userPlanReq.setUserId(SessionStore.getToken(V2PlanHallContentActivity.this).getUserId());
		// The first tap uses plan's id. For example, with id 42 the first request carries 42 and
		// the plan's id then becomes null, so a second tap reads 42 back from lastJoinReq.
		userPlanReq.setPlanId(lastJoinReq == null ? plan.getId() : lastJoinReq.getPlanId());
		// Stored before the id is cleared on plan, so a later tap can still recover it.
		lastJoinReq = userPlanReq;
		/* 计划id已通过setPlanId传递, 计划本身不带id */
		plan.setId(null);
		// Type 2 marks joining an existing plan, where creating one uses type 1.
		userPlanReq.setPlanType((byte) 2);
		userPlanReq.setTbUserPlan(plan);
		// 发送任务
		UserPlanTask task = new UserPlanTask(JOIN_PLAN_MSG, userPlanReq, handler);
		task.start();
	}

	/**
	 * 构建计划规则views
	 */
	private void buildRuleViews() {
		// When content is null, the array stays empty and only the two fixed rows are built.
		String[] officalRules = new String[] {};
		if (plan.getContent() != null) {
			// String.split drops trailing empty strings, so content "a;b;" gives two rules and
			// four rows numbered 1 to 4.
			officalRules = plan.getContent().split(";");
		}
		// Plus 2 for the fixed rows: i 0 is the cycle, i 1 the weekly frequency, and i 2 onward
		// maps to officalRules[i - 2].
		for (int i = 0; i < officalRules.length + 2; i++) {
			// 外层布局
			RelativeLayout layout = new RelativeLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), 0);
			layout.setLayoutParams(layoutParams);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
			layout.setPadding(AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10),
					AppUtils.dpToPx(this, 10));
			// 小圆点
			ImageView imageView = new ImageView(this);
			// Ids 1000 and 1001 are reused in every row; RelativeLayout resolves its rules among
			// its own children, so the repeats across rows do not clash.
			imageView.setId(1000);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params1);
			imageView.setImageResource(R.drawable.v2_plan_content_dot);
			layout.addView(imageView);
			// 小圆点的编号
			TextView textViewNo = new TextView(this);
			textViewNo.setId(1001);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Aligning all four edges to the dot and centering the text draws the number on top of
			// the dot.
			params.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
			params.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
			params.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
			params.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
			textViewNo.setLayoutParams(params);
			textViewNo.setGravity(Gravity.CENTER);
			// The addition happens before the concatenation: i of 0 yields "1".
			textViewNo.setText(i + 1 + "");
			textViewNo.setTextSize(16);
			textViewNo.setTextColor(getResources().getColor(R.color.white));
			layout.addView(textViewNo);
			// 编号对应的内容
			TextView textViewContent = new TextView(this);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(AppUtils.dpToPx(this, 10), 0, 0, 0);
			// The content sits right of the dot and shares the number's baseline.
			params2.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			params2.addRule(RelativeLayout.ALIGN_BASELINE, textViewNo.getId());
			textViewContent.setLayoutParams(params2);
			textViewContent.setTextColor(Color.parseColor("#C6C7C9"));
			textViewContent.setTextSize(16);
			if (i == 0) {
				// 第一个内容 计划周期
				if (plan.getPlanCycle() != null) {
					textViewContent.setText("坚持" + plan.getPlanCycle() + "周");
				}
			} else if (i == 1) {
				// 第二个 每周频率
				if (plan.getWeekRate() != null) {
					textViewContent.setText("每周至少走" + plan.getWeekRate() + "次");
				}
			} else {
				textViewContent.setText(officalRules[i - 2]);
			}
			textViewContent.setTextColor(getResources().getColor(R.color.plan_content_text));
			layout.addView(textViewContent);
			// 将构建好的布局加入列表中
			rulesLayout.addView(layout);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JOIN_PLAN_MSG:
				if (1 == msg.arg1) {
					@SuppressWarnings("unchecked")
					Result<UserPlanResp> result = (Result<UserPlanResp>) msg.obj;
					if (isResultOk(result)) {
						UserPlanResp planResp = result.getResp();
						if (planResp != null) {
							// Code 1 is success: result 1 goes back to the starting activity, and
							// the screen closes.
							if (planResp.getCode() == 1) {
								showShortToast("加入计划成功");
								setResult(1);
								finish();
							} else if (AppConfig.resultExpired == planResp.getCode()) {
								// An expired session is passed to AppUtils, and this screen stays
								// open.
								AppUtils.handleSessionExpired(V2PlanHallContentActivity.this);
							} else if (planResp.getCode() == -200) {
								// 进行中的计划没做完
								showShortToast("请先完成现在正在进行的计划");
							} else {
								showShortToast("加入计划失败");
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
		// Paired with onEventEnd in onPause under the same id, so the time on this page is
		// measured.
		BearingAgent.onResume(this);
		BearingAgent.onEventStart(this, "jh_dtjhxq_dtjhxq_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jh_dtjhxq_dtjhxq_jm");
	}
}
