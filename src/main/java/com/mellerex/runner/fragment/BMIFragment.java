/*
 * Slider moves drive the whole screen. initViews finds the views and registers the fragment on
 * both sliders, initData positions them, and every progress change calls showBmi, which recomputes
 * everything from the two positions alone. onCreateView must run initViews before initData,
 * because initData writes to the sliders that initViews looks up.
 */
package com.mellerex.runner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;

import unnamed.SessionStore;

/**
 * Body-mass index from the height and weight picked on two sliders, which start at the signed-in
 * user's profile values. Shows the index, its category and the weight range of a normal index.
 */
public class BMIFragment extends AbstractBaseFragment implements SeekBar.OnSeekBarChangeListener {
	private static final int MIN_HEIGHT = 100; // cm at slider position 0
	private static final int MIN_WEIGHT = 30; // kg at slider position 0

	private View rootView;
	private SeekBar heightBar;
	private SeekBar weightBar;
	private TextView heightText;
	private TextView weightText;
	private TextView bmiText;
	private TextView shouldDoText;
	private TextView idealWeightText;
	private TextView shouldWeightText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_activity_bmi, null);
		initViews();
		initData();
		return rootView;
	}

	@Override
	public void initViews() {
		Button menuButton = (Button) rootView.findViewById(R.id.btn_left);
		menuButton.setBackgroundResource(R.drawable.icon_menu);
		menuButton.setOnClickListener(menuClickListener);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.menu_bmi);

		heightText = (TextView) rootView.findViewById(R.id.tv_height);
		weightText = (TextView) rootView.findViewById(R.id.tv_weight);
		bmiText = (TextView) rootView.findViewById(R.id.tv_bmi);
		shouldDoText = (TextView) rootView.findViewById(R.id.tv_should_do);
		idealWeightText = (TextView) rootView.findViewById(R.id.tv_ideal_weight);
		shouldWeightText = (TextView) rootView.findViewById(R.id.tv_should_weight);
		heightBar = (SeekBar) rootView.findViewById(R.id.sb_height);
		weightBar = (SeekBar) rootView.findViewById(R.id.sb_weight);
		heightBar.setOnSeekBarChangeListener(this);
		weightBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void initData() {
		// Falls back to 170 cm and 60 kg when there is no stored user or the profile lacks a
		// value. Each value is checked on its own, so a user with only a height keeps the default
		// weight.
		int height = 170;
		int weight = 60;
		TbUser user = SessionStore.getTbUser(getActivity());
		if (user != null && user.getHeight() != null) {
			// intValue() truncates, so a stored 175.8 puts the slider at 75, which shows as 175cm.
			height = user.getHeight().intValue();
		}
		if (user != null && user.getWeight() != null) {
			weight = user.getWeight().intValue();
		}
		// Progress is an offset from the minimum: 170 cm becomes 70 and 60 kg becomes 30.
		// ProgressBar clamps values outside its range, so a stored height under 100 lands at
		// position 0. setProgress fires onProgressChanged only when the value changes, so the
		// explicit call below covers an unchanged position.
		heightBar.setProgress(height - MIN_HEIGHT);
		weightBar.setProgress(weight - MIN_WEIGHT);
		showBmi();
	}

	private void showBmi() {
		// Reverses the offset, so the shown values come only from the slider positions, not from
		// the stored profile.
		int height = heightBar.getProgress() + MIN_HEIGHT;
		int weight = weightBar.getProgress() + MIN_WEIGHT;
		// Height in metres squared: 170 cm gives 170*170/10000.0 = 2.89, and the .0 makes the
		// division floating point.
		double squareMeters = height * height / 10000.0;
		// At 60 kg and 170 cm this gives 60/2.89, about 20.76, shown as 20.8.
		double bmi = weight / squareMeters;
		// Chinese adult ranges: below 18.5 thin, below 24 normal, below 28 overweight, else obese.
		double low = 18.5 * squareMeters;
		// low and high are the weights that give an index of 18.5 and 24 at this height: 53.465
		// and 69.36 kg for 170 cm.
		double high = 24 * squareMeters;
		heightText.setText(height + "cm");
		weightText.setText(weight + "kg");
		// String.format uses the default locale, so the decimal separator may be a comma.
		bmiText.setText(String.format("%.1f", bmi));
		// Tests run in rising order, so an index of exactly 24.0 gets the third label, not the
		// second.
		shouldDoText.setText(bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "偏胖" : "肥胖");
		idealWeightText.setText(String.format("%.1f-%.1fkg", low, high));
		// The signed distance to the normal range: at 170 cm, 50 kg shows +3.5kg, 75 kg shows
		// -5.6kg, and any weight within the range shows +0.0kg. The literal 0 is promoted to
		// double by the conditional, which %+.1f needs.
		shouldWeightText.setText(String.format("%+.1fkg", weight < low ? low - weight : weight > high ? high - weight : 0));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		showBmi();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
