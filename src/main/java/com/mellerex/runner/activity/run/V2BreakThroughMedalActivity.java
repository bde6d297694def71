/*
 * Shows a full-screen carousel of up to four medal pages: fastest kilometre, longest time, longest
 * distance and average speed. onCreate reads show flags and values from the intent extras. It
 * removes each page whose flag is false from the ViewFlipper, hides that page's dot, and fills the
 * kept pages with the raw numbers. Horizontal flings reach a GestureDetector through the flipper's
 * touch listener and move between pages. updatePageIndicator then sets the title and highlighted
 * dot from the id of the current page.
 */
package com.mellerex.runner.activity.run;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import java.util.Date;

import unnamed.AppUtils;

/**
 * 突破勋章 1.最快一公里 2.最长时间 3.最远距离 4.平均速度
 * 
 */
public class V2BreakThroughMedalActivity extends AbstractBaseActivity implements OnClickListener {
	private Double speed;// 时速
	private Double aveSpeed;// 配速
	private Double distance;// 里程
	private long minute;// 时间
	private ViewFlipper flipper;
	private ImageView exitButton;
	private GestureDetector gestureDetector;
	private ImageView dotView1;
	private ImageView dotView2;
	private ImageView dotView3;
	private ImageView dotView4;
	private TextView medalText;
	private TextView dateText;
	private TextView minKmText;
	private TextView minText;
	private TextView kmText;
	private TextView kmhText;

	private LinearLayout page1;
	private LinearLayout page2;
	private LinearLayout page3;
	private LinearLayout page4;

	private boolean showFastestOneKm;
	private boolean showLongestRunTime;
	private boolean showLongestRunLength;
	private boolean showAveSpeed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_breakthrough_medal_activity);
		page1 = (LinearLayout) findViewById(R.id.layout1);
		page2 = (LinearLayout) findViewById(R.id.layout2);
		page3 = (LinearLayout) findViewById(R.id.layout3);
		page4 = (LinearLayout) findViewById(R.id.layout4);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		exitButton = (ImageView) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);

		medalText = (TextView) findViewById(R.id.tv_medalText);
		dateText = (TextView) findViewById(R.id.tv_date);
		minKmText = (TextView) findViewById(R.id.tv_minkm);
		minText = (TextView) findViewById(R.id.tv_min);
		kmText = (TextView) findViewById(R.id.tv_km);
		kmhText = (TextView) findViewById(R.id.tv_kmh);
		dotView1 = (ImageView) findViewById(R.id.iv_dot1);
		dotView2 = (ImageView) findViewById(R.id.iv_dot2);
		dotView3 = (ImageView) findViewById(R.id.iv_dot3);
		dotView4 = (ImageView) findViewById(R.id.iv_dot4);

		Bundle bundle = getIntent().getExtras();
		// Missing keys read as false or 0.0, so an absent extra hides its page or shows 0.0.
		showFastestOneKm = bundle.getBoolean("showFastestOneKm");
		showLongestRunTime = bundle.getBoolean("showLongestRunTime");
		showLongestRunLength = bundle.getBoolean("showLongestRunLength");
		showAveSpeed = bundle.getBoolean("showAveSpeed");
		aveSpeed = bundle.getDouble("aveSpeed");
		speed = bundle.getDouble("speed");
		minute = bundle.getLong("minute");
		distance = bundle.getDouble("distance");

		if (!showFastestOneKm) {
			flipper.removeView(page1);
			dotView1.setVisibility(View.GONE);
		} else {
			// Concatenation prints the Double's toString, so 8 shows as "8.0".
			minKmText.setText(aveSpeed + "");
		}

		if (!showLongestRunTime) {
			flipper.removeView(page2);
			dotView2.setVisibility(View.GONE);
		} else {
			minText.setText(minute + "");
		}

		if (!showLongestRunLength) {
			flipper.removeView(page3);
			dotView3.setVisibility(View.GONE);
		} else {
			kmText.setText(distance + "");
		}

		if (!showAveSpeed) {
			flipper.removeView(page4);
			dotView4.setVisibility(View.GONE);
		} else {
			kmhText.setText(speed + "");
		}

		updatePageIndicator();
		// Being long-clickable makes the flipper claim the down event even though onTouch returns
		// false. The later move and up events therefore still arrive and reach the gesture
		// detector.
		flipper.setLongClickable(true);
		flipper.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// gestureDetector is assigned below; that still happens before any touch can
				// arrive, since onCreate finishes first.
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});

		gestureDetector = new GestureDetector(this, new OnGestureListener() {
			public boolean onDown(MotionEvent e) {
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int deltaX = (int) (e2.getX() - e1.getX());
				// A finger moving right (positive deltaX) shows the previous page, and zero or
				// negative shows the next. The flipper wraps around at either end.
				if (deltaX > 0) {
					flipper.setInAnimation(V2BreakThroughMedalActivity.this, R.anim.v2_in_left_right);
					flipper.setOutAnimation(V2BreakThroughMedalActivity.this, R.anim.v2_out_left_right);
					flipper.showPrevious();
				} else {
					flipper.setInAnimation(V2BreakThroughMedalActivity.this, R.anim.v2_in_right_left);
					flipper.setOutAnimation(V2BreakThroughMedalActivity.this, R.anim.v2_out_right_left);
					flipper.showNext();
				}
				updatePageIndicator();
				return true;
			}

			public void onLongPress(MotionEvent e) {
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			public void onShowPress(MotionEvent e) {
			}

			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_exit) {
			finish();
		}
	}

	@Override
	public void initViews() {
	}

	/**
	 * Resets all four dots, then selects the dot and title of the current page by its layout id.
	 * Removed pages have hidden dots, so the highlighted dot belongs to a kept page. Today's date
	 * is rewritten on each call.
	 */
	private void updatePageIndicator() {
		dotView1.setImageResource(R.drawable.v2_track_point_unselect);
		dotView2.setImageResource(R.drawable.v2_track_point_unselect);
		dotView3.setImageResource(R.drawable.v2_track_point_unselect);
		dotView4.setImageResource(R.drawable.v2_track_point_unselect);

		Date today = new Date();
		dateText.setText(AppUtils.formatTime(today.getTime(), "yyyy-MM-dd"));
		// With every flag false the flipper is empty and getCurrentView returns null, so no dot or
		// title is set.
		if (null != flipper.getCurrentView()) {
			int curId = flipper.getCurrentView().getId();
			if (curId == R.id.layout1) {
				medalText.setText(R.string.v2_zuikuaiyigongli);
				dotView1.setImageResource(R.drawable.v2_track_point_selected);
			}
			if (curId == R.id.layout2) {
				medalText.setText(R.string.v2_zuichangshijian);
				dotView2.setImageResource(R.drawable.v2_track_point_selected);
			}
			if (curId == R.id.layout3) {
				medalText.setText(R.string.v2_zuiyuanjuli);
				dotView3.setImageResource(R.drawable.v2_track_point_selected);
			}
			if (curId == R.id.layout4) {
				medalText.setText(R.string.v2_pingjunsudu);
				dotView4.setImageResource(R.drawable.v2_track_point_selected);
			}
		}
	}
}
