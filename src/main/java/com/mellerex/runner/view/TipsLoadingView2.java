/*
 * Shows a slide-in loading tip with an optional progress bar and hides it either on request or
 * when a countdown runs out. show() plays the show animation and starts a CountdownThread. The
 * thread decrements the shared remainingTime in 500 ms steps and then posts MSG_HIDE to handler,
 * which calls hide() only if the message came from the thread still stored in hideTimer. hideTimer
 * and remainingTime are shared between the UI thread and the countdown thread, and writes to them
 * are made while holding this view's monitor.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mellerex.runner.R;

public class TipsLoadingView2 extends RelativeLayout {
	RelativeLayout layout;
	Animation showAnimation;
	Animation hideAnimation;
	Context context;

	ProgressBar progressBar;

	public TipsLoadingView2(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TipsLoadingView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// With a null parent, the root element's layout_* attributes are not applied, so addView
		// below gives the layout default parameters.
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.base_header_loading_tips_mellerex_zone2, null);
		progressBar = (ProgressBar) layout.findViewById(R.id.footprogress);

		addView(layout);

		showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_in_mellerex_zone);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out_mellerex_zone);
	}

	private final int MSG_HIDE = 101;
	public static final int NO_DURATION = -1;

	/** 显示的剩余时间 */
	volatile long remainingTime = 0;

	/**
	 * duration is in milliseconds and is counted in whole 500 ms steps. For example, 1200 goes to
	 * 700, then 200, then -300, so the tip hides after about 1500 ms.
	 */
	public void show(boolean useProgressBar, long duration) {
		synchronized (this) {
			remainingTime = duration;
			// While a countdown is alive, only remainingTime is reset, and the running thread picks it
			// up. The show animation does not replay and no second thread starts. NO_DURATION drops
			// the running countdown so it no longer hides the tip.
			if (hideTimer == null || !hideTimer.isAlive()) {
				layout.startAnimation(showAnimation);
				layout.setVisibility(View.VISIBLE);
				hideTimer = null;
				if (duration != NO_DURATION) {
					hideTimer = new CountdownThread();
					hideTimer.start();
				}
			} else if (duration == NO_DURATION) {
				hideTimer = null;
			}
		}
		if (useProgressBar) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Clearing hideTimer makes a running countdown leave its loop within 500 ms; the MSG_HIDE it
	 * then posts is ignored.
	 */
	public void hide() {
		synchronized (this) {
			remainingTime = 0;
			hideTimer = null;
		}
		layout.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.GONE);
			}
		});
	}

	class CountdownThread extends Thread {

		@Override
		public void run() {
			// Exits when hide() or show(..., NO_DURATION) has cleared hideTimer, or when the time
			// is used up. The volatile fields let this check run without the lock.
			while (hideTimer == this && remainingTime > 0) {
				try {
					sleep(500);
					synchronized (TipsLoadingView2.this) {
						// Re-checked under the lock so a thread that has been dropped does not eat
						// into time set by a later show().
						if (hideTimer == this) {
							remainingTime -= 500l;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Posted even by a dropped thread. The handler tells stale messages apart by comparing
			// this thread with hideTimer.
			handler.obtainMessage(MSG_HIDE, this).sendToTarget();
			super.run();
		}

	}

	volatile CountdownThread hideTimer;

	/**
	 * A Handler built without a Looper binds to the thread constructing the view, so hide() runs
	 * there and not on the countdown thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				if (msg.obj == hideTimer) {
					hide();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
