/*
 * Shows a plan's rules as a numbered column of cards built in code. The plan comes from the "plan"
 * intent extra. buildRuleViews first adds three fixed rules taken from the plan's cycle, weekly
 * rate and time length. It then adds one card for each ';'-separated part of the plan's content.
 * Each card is followed by a shadow image. initViews finds the container that the loop in initData
 * fills, so it has to run first.
 */
package com.mellerex.runner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;

import com.mellerex.runner.R;

import unnamed.AppUtils;

public class V2PlanMyContentActivity extends AbstractBaseActivity {

	private LinearLayout rulesContainer;

	private TbUserPlan plan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Plan and content view are assigned before super.onCreate; buildRuleViews dereferences
		// plan and uses rulesContainer, so a missing extra fails there.
		plan = (TbUserPlan) getIntent().getSerializableExtra("plan");

		setContentView(R.layout.v2_activity_plan_my_content);
		super.onCreate(savedInstanceState);

		initBackButton();
	}

	private void initBackButton() {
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
		rulesContainer = (LinearLayout) findViewById(R.id.layoutActivityPlanMyDetailRule);
	}

	@Override
	public void initData() {
		buildRuleViews();
	}

	// 规则
	private void buildRuleViews() {

		// An empty default lets a null content still yield the three fixed cards. split drops
		// trailing empties, so "a;b;" gives two parts and five cards numbered 1 to 5, while an
		// empty string gives one empty part and a blank fourth card.
		String[] officialRules = new String[] {};
		if (plan.getContent() != null) {
			officialRules = plan.getContent().split(";");
		}

		// Indices 0 to 2 are the fixed rules; index 3 onward reads officialRules[i - 3].
		for (int i = 0; i < 3 + officialRules.length; i++) {
			RelativeLayout layout = new RelativeLayout(V2PlanMyContentActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), AppUtils.dpToPx(V2PlanMyContentActivity.this, 10),
					AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), 0);
			layout.setLayoutParams(layoutParams);
			layout.setBackgroundColor(getResources()
					.getColor(R.color.white));
			layout.setPadding(AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), 
					AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), 
					AppUtils.dpToPx(V2PlanMyContentActivity.this, 10),
					AppUtils.dpToPx(V2PlanMyContentActivity.this, 10));

			ImageView imageView = new ImageView(V2PlanMyContentActivity.this);
			// Every card reuses ids 1000 and 1001. RelativeLayout resolves its rules among
			// siblings inside one card, so the repeated ids do not collide across cards.
			imageView.setId(1000); //registering an id
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(buttonParams);
			imageView.setImageResource(R.drawable.v2_plan_content_dot);
			layout.addView(imageView);

			TextView textViewNo = new TextView(V2PlanMyContentActivity.this);
			textViewNo.setId(1001); //registering an id
			RelativeLayout.LayoutParams textViewNoParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Aligning all four edges to the dot stacks the number on top of it, and the gravity
			// below centres the digit there.
			textViewNoParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
			textViewNoParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
			textViewNoParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
			textViewNoParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
			textViewNo.setLayoutParams(textViewNoParams);
			textViewNo.setGravity(Gravity.CENTER);
			textViewNo.setText(new StringBuilder(String.valueOf(i + 1)).toString());
			textViewNo.setTextSize(16f);
			textViewNo.setTextColor(getResources().getColor(R.color.white));
			layout.addView(textViewNo);

			TextView textViewContent = new TextView(
					V2PlanMyContentActivity.this);
			RelativeLayout.LayoutParams textViewContentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewContentParams.setMargins(AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), 0, 0, 0);
			textViewContentParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			// Baseline alignment keeps the rule text level with the digit drawn inside the dot.
			textViewContentParams.addRule(RelativeLayout.ALIGN_BASELINE, textViewNo.getId());
			textViewContent.setLayoutParams(textViewContentParams);
			textViewContent.setTextSize(16f);
			// A fixed rule whose plan field is null leaves the text empty, but its card and number
			// are still added.
			if (i == 0) {
				if (plan.getPlanCycle() != null) {
					textViewContent.setText("坚持" + plan.getPlanCycle() + "周");
				} 
			} else if (i == 1) {
				if (plan.getWeekRate() != null) {
					textViewContent.setText("每周至少走" + plan.getWeekRate()
						+ "次");
				}
			} else if (i == 2) {
				if (plan.getTimesLength() != null) {
					textViewContent.setText("每次不少于"
									+ plan.getTimesLength() + "分钟");
				} 
			} else {
				textViewContent.setText(officialRules[i - 3]);
			}
			textViewContent.setTextColor(Color.parseColor("#5D5D5D"));
			layout.addView(textViewContent);
			
			rulesContainer.addView(layout);
			
			// The shadow is added to the container as a sibling after each card, so the container
			// gains two views per rule.
			ImageView imageViewShadow = new ImageView(V2PlanMyContentActivity.this);
			LinearLayout.LayoutParams imageViewShadowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageViewShadowParams.setMargins(AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), 0,
					AppUtils.dpToPx(V2PlanMyContentActivity.this, 10), 0);
			imageViewShadow.setLayoutParams(imageViewShadowParams);
			imageViewShadow.setImageResource(R.drawable.plan_content_shadow);
			rulesContainer.addView(imageViewShadow);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
