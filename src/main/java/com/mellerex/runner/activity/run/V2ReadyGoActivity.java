/*
 * Shows a timed 2, 1, GO countdown before a run, then hands off to the indoor or outdoor run
 * screen. initViews reads the run type, indoor flag, greenway data and preset target from the
 * launching intent, then posts the first tick. Each tick on timerHandler advances tickCount and
 * posts the next one until the countdown ends. The run starts by itself when the countdown ends,
 * or earlier when Go is pressed, and autoStart keeps it from starting twice. Results from the run
 * screen are passed back up to whoever opened this one.
 */
package com.mellerex.runner.activity.run;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.activity.MainContent;


import unnamed.PreferenceStore;
import unnamed.RunSoundPlayer;

public class V2ReadyGoActivity extends AbstractBaseActivity implements View.OnClickListener {
	/**
	 * Message code used for every countdown tick; onDestroy removes pending ticks by this code.
	 */
	private static final int MSG_TICK = 0;
	private final long tickInterval = 1000;
	private Button btnLeft, btnGo;
	private TextView countdownView;
	private TextView titleView;
	
	private boolean insideFlag = false;
	private boolean fromGreenway = false;
	private int greenWayId = -1;
	
	private int preSetTotalTime;
	private double preSetTotalDistance;
	private String runType;

	Animation animIn, animOut;
	private boolean soundOn;
	
	/**
	 * Counts handled ticks: ticks 1 to 8 drive the display, and the ninth ends the countdown.
	 */
	private int tickCount = 0;
	/**
	 * Cleared when Go is pressed, so the ninth tick does not start a second run.
	 */
	private boolean autoStart = true;
	
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The isFinishing check drops a tick that fires after Go or Back has already finished
			// the activity.
			if (msg.what == MSG_TICK && !isFinishing()) {
				tickCountdown();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v2_ready_go_activity);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drops any queued tick so the handler does not touch this activity after it is destroyed.
		timerHandler.removeMessages(MSG_TICK);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		// Sound stays off when no preference store is available.
		soundOn = PreferenceStore.getInstance(this) != null ? PreferenceStore.getInstance(this).isOn() : false;

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnGo = (Button) findViewById(R.id.btn_go);
		btnLeft.setOnClickListener(this);
		btnGo.setOnClickListener(this);
		
		countdownView = (TextView) findViewById(R.id.tv_timeLeft);
		titleView = (TextView) findViewById(R.id.tv_title);// 标题

		Intent it = getIntent();
		runType = it.getStringExtra("RUN_TYPE");
		insideFlag = it.getBooleanExtra("IF_INSIDE", false);
		fromGreenway = it.getBooleanExtra("IS_FROM_GREENWAY", false);
		greenWayId = it.getIntExtra("greenWay_Id", -1);

		if ("1".equals(runType)) {// 随意跑
			titleView.setText(R.string.menu_run_random);
		} else if ("2".equals(runType)) {// 定时跑
			titleView.setText(R.string.title_run_time);
			// A target is read only for its matching run type; the other stays 0 and startRun does
			// not forward it.
			preSetTotalTime = it.getIntExtra("preSetTotalTime", 0);
		} else if ("3".equals(runType)) {// 在指定距离
			titleView.setText(R.string.menu_run_distance);
			preSetTotalDistance = it.getDoubleExtra("preSetTotalDistance", (double) 0);
		}
		animIn = AnimationUtils.loadAnimation(this, R.anim.anim_in_to_out);
		animOut = AnimationUtils.loadAnimation(this, R.anim.anim_out_to_in);
		// The first tick comes after 500 ms and each tick posts the next 500 ms later. Tick n
		// fires at about n × 500 ms, so the run starts at the ninth, about 4.5 s in.
		timerHandler.sendEmptyMessageDelayed(MSG_TICK, 500);
	}

	@Override
	public void onClick(final View v) {
		int vId = v.getId();

		if (vId == R.id.btn_left) {
			finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
		} else if (vId == R.id.btn_go) {
			autoStart = false;
			startRun();
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	// 3-2-1 GO! 倒计时
	private void tickCountdown() {
		// Odd ticks start the out animation on the current label. Even ticks clear it and show the
		// next label: 2 at tick 2, 1 at tick 4, GO at tick 6 and blank at tick 8.
		tickCount ++;
		// Tick 9 is not posted again, so the handler goes quiet after it.
		if (tickCount <= 8) {
			timerHandler.sendEmptyMessageDelayed(MSG_TICK, 500);
			
			switch (tickCount) {
			case 1:
				countdownView.startAnimation(animOut);
				break;
			case 2:
				countdownView.clearAnimation();
				countdownView.setText("2");
				break;
			case 3:
				countdownView.startAnimation(animOut);
				break;
			case 4:
				countdownView.clearAnimation();
				countdownView.setText("1");
				break;
			case 5:
				countdownView.startAnimation(animOut);
				break;
			case 6:
				
				countdownView.clearAnimation();
				countdownView.setText("GO");
				// 播放声音 "walk_together"
				if (soundOn) {
					RunSoundPlayer.playSound(this, R.raw.walk_together);
				}
				break;
			case 7:
				animIn.setFillAfter(true);
				countdownView.startAnimation(animOut);
				break;
			case 8:
				countdownView.setText("");
				break;
			default:
				break;
			}
		} else  {
			if (autoStart) {
				startRun();
			}
		}
	}

	// 开始跑
	private void startRun() {
		setResult(RESULT_OK);
		finish();

		// Resets the indoor screen's static totals so a new run starts from zero.
		IndoorRunDataActivity.totalDistance = 0;
		IndoorRunDataActivity.totalSeconds = 0;
		Intent it = new Intent();
		it.putExtra("RUN_TYPE", runType);
		it.putExtra("IS_FROM_GREENWAY", fromGreenway);
		it.putExtra("greenWay_Id", greenWayId);
		
		if (runType.equals("2")) {
			it.putExtra("preSetTotalTime", preSetTotalTime);
		} else if (runType.equals("3")) {
			it.putExtra("preSetTotalDistance", preSetTotalDistance);
		}
		// Indoor runs go to IndoorRunDataActivity. Outdoor runs go to V2OutdoorRunDataActivity and
		// also get the firstLocation and mLocation lists, each copied only when the launching
		// intent carried it.
		if (insideFlag) { //室内
			it.setClass(this, IndoorRunDataActivity.class);
		} else { //室外
			it.setClass(this, V2OutdoorRunDataActivity.class);
			if (getIntent().getParcelableArrayListExtra("firstLocation") != null) {
				it.putParcelableArrayListExtra("firstLocation",
						getIntent().getParcelableArrayListExtra("firstLocation"));
			}
			if (getIntent().getParcelableArrayListExtra("mLocation") != null) {
				it.putParcelableArrayListExtra("mLocation",
						getIntent().getParcelableArrayListExtra("mLocation"));
			}
		}
		// Launched with MainContent.defaultMode as the request code, which onActivityResult
		// checks.
		startActivityForResult(it, MainContent.defaultMode);

		overridePendingTransition(R.anim.zoom_enter_center, android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A MainContent.REQUEST_CODE result from the run screen is passed on to this screen's
		// caller, and this screen closes. Request code 1 with RESULT_OK is passed on the same way.
		if (requestCode == MainContent.defaultMode && resultCode == MainContent.REQUEST_CODE) {
			setResult(MainContent.REQUEST_CODE);
			finish();
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
