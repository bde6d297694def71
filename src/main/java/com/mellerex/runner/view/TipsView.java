/*
 * Shows a slide-in tip with a message and an optional progress bar, and hides it on request or
 * after a timeout. Each show() cancels the previous TimeoutThread through its cancelled flag and
 * starts a new one for the new duration. The finished thread posts MSG_HIDE, which is acted on
 * only if it still matches timer. The showing flag keeps a repeat show() from replaying the
 * slide-in, and it keeps a hide animation that is still ending from removing a tip that was shown
 * again.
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
import android.widget.TextView;

import com.mellerex.runner.R;

public class TipsView extends RelativeLayout {
	RelativeLayout layout;
	Animation showAnimation;
	Animation hideAnimation;
	Context context;
	TextView tipsText;
	ProgressBar progressBar;

	public TipsView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.base_header_tips_mellerex_zone, null);
		tipsText = (TextView) layout.findViewById(R.id.tips_text);
		progressBar = (ProgressBar) layout.findViewById(R.id.footprogress);

		addView(layout);

		showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_in_mellerex_zone);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out_mellerex_zone);
	}

	private final int MSG_HIDE = 101;

	public static final int NO_DURATION = -1;

	/** 显示的剩余时间 */
	long remainingTime = 0;

	/** True from show() until hide(), including while the show animation runs. */
	boolean showing = false;

	/**
	 * The message text and progress-bar choice are applied on every call, even when the tip is
	 * already visible.
	 */
	public void show(String message, boolean useProgressBar, long duration) {
		synchronized (this) {
			remainingTime = duration;
			// The old thread is cancelled under the same lock it uses for decrementing, so it
			// cannot subtract from the remainingTime just set.
			if (timer != null) {
				timer.cancelled = true;
			}
		}
		tipsText.setText(message);
		// While already shown, the show animation does not replay. Any earlier countdown is
		// cancelled and a new one starts for the new duration.
		if (!showing) {
			showing = true;
			layout.startAnimation(showAnimation);
			layout.setVisibility(View.VISIBLE);
		}
		// Replacing timer makes any MSG_HIDE from the cancelled thread fail the identity check in
		// handleMessage.
		timer = null;
		if (duration != NO_DURATION) {
			timer = new TimeoutThread();
			timer.start();
		}
		if (useProgressBar) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	public void hide() {
		// A running TimeoutThread is cancelled, so any MSG_HIDE it posts is ignored.
		synchronized (this) {
			remainingTime = 0;
			if (timer != null) {
				timer.cancelled = true;
			}
		}
		timer = null;
		showing = false;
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
				// If show() ran during the slide-out, showing is true again, so the end of the old
				// animation leaves the new tip visible.
				if (!showing) {
					layout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Counts remainingTime down every 500 ms until it runs out or the thread is cancelled.
	 */
	class TimeoutThread extends Thread {

		/**
		 * Read and written while holding the TipsView monitor, together with remainingTime.
		 */
		boolean cancelled = false;

		/**
		 * Reads both values under one lock, so the loop stops after cancellation even when time
		 * remains.
		 */
		private boolean stillCounting() {
			synchronized (TipsView.this) {
				return !cancelled && remainingTime > 0;
			}
		}

		@Override
		public void run() {
			while (stillCounting()) {
				try {
					sleep(500);
					synchronized (TipsView.this) {
						if (!cancelled) {
							remainingTime -= 500l;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Sent even after cancellation. For example, show(A, .., 1000) followed by show(B, ..,
			// 3000) makes the first thread post a message whose obj no longer equals timer, so it
			// is ignored.
			handler.obtainMessage(MSG_HIDE, this).sendToTarget();
			super.run();
		}

	}

	TimeoutThread timer;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				if (msg.obj == timer) {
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
