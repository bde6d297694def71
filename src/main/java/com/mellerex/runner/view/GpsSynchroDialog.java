/*
 * A GPS-wait dialog shows two animated satellite images and a searching layout while a location
 * fix is pending. Once the caller reports a fix, it swaps to a synchronized layout and unlocks the
 * start button. Callers build it with an Activity context, call setListener, and show it. They
 * then drive the state through updateLocationState, or through startExitAnimation, which calls
 * onSynchronized after its zoom-out ends. The start button hands control to the listener. Back,
 * left or cancel just close the dialog, and when the flag passed to the constructor is true they
 * also finish the owning Activity.
 */
package com.mellerex.runner.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;

import us.melretix.bearing.BearingAgent;

public class GpsSynchroDialog extends Dialog implements View.OnClickListener {

	Button startButton;
	Button leftButton;
	Button backButton;
	TextView synchroText;
	ImageView satelliteImage;
	ImageView satelliteImage1;
	/**
	 * When true, closing through the back or left button or through cancel also finishes the
	 * owning Activity, not just the dialog.
	 */
	private boolean fromGreenway;
	private Context context;
	private GpsSynchroListener listener;
	
	private AnimationDrawable satelliteAnim;
	private AnimationDrawable satelliteAnim1;
	private RelativeLayout mainLayout;
	private RelativeLayout searchingLayout;
	private RelativeLayout synchronizedLayout;
	
	/**
	 * The context is cast to Activity both here and when finishing, so passing any other Context
	 * throws ClassCastException.
	 */
	public GpsSynchroDialog(Context context, int theme, final boolean IS_FROM_GREENWAY) {
		super(context, theme);
		setOwnerActivity((Activity)context);
		this.context = context;
		fromGreenway = IS_FROM_GREENWAY;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_gps_synchro);
		TextView titleText = (TextView)findViewById(R.id.tv_title);
		titleText.setText(R.string.v2_gps_dingwei);
		startButton = (Button)findViewById(R.id.btn_start);
		leftButton = (Button)findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.v2_btn_back_nor);
		startButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		synchroText = (TextView)findViewById(R.id.tv_synchro);
		satelliteImage1 = (ImageView)findViewById(R.id.iv_gps_satellite1);
		satelliteImage = (ImageView)findViewById(R.id.iv_gps_satellite);
		// The cast relies on the layout giving these images an AnimationDrawable; both are started
		// at once so the satellites animate while searching.
		satelliteAnim = (AnimationDrawable)satelliteImage.getDrawable();
		satelliteAnim.start();
		satelliteAnim1 = (AnimationDrawable)satelliteImage1.getDrawable();
		satelliteAnim1.start();
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		setCancelable(true);
		// Cancel, such as the back key allowed by setCancelable(true), closes the dialog and
		// finishes the Activity only when fromGreenway is set.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {		
				if(fromGreenway)
					((Activity)context).finish();
			}
		});
		mainLayout = (RelativeLayout)findViewById(R.id.main);
		searchingLayout = (RelativeLayout)findViewById(R.id.main1);
		synchronizedLayout = (RelativeLayout)findViewById(R.id.main2);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The listener is told before dismissing, so setListener must have been called before the
		// start button can be tapped.
		if(id == R.id.btn_start){
			BearingAgent.onEvent(context, "jz_dw_zq_dd");
			listener.onStart();
			if(satelliteAnim != null)
				satelliteAnim.stop();
			dismiss();
		}
		// The left and back buttons share one exit path: the dialog is dismissed first, then the
		// Activity is finished if fromGreenway is set.
		if(id == R.id.btn_left || id == R.id.btn_back){
			BearingAgent.onEvent(context, "jz_dw_fh_dd");
			if(satelliteAnim != null)
				satelliteAnim.stop();
			dismiss();
			if(fromGreenway){
				((Activity)context).finish();
			}
		}
	}
	
	public void setListener(GpsSynchroListener listener) {
		this.listener = listener;
	}
	/**
	 * 显示GPS已同步UI状态
	 */
	public void onSynchronized() {
		// This is the only place in this class that enables the start button and gives it the red
		// background, so the start button becomes usable only after this call.
		startButton.setClickable(true);
		startButton.setEnabled(true);
		startButton.setBackgroundResource(R.drawable.v2_btn_red_selector);
		synchroText.setText(R.string.v2_gps_has_synchronized);
	}
	
	/**
	 * Switches layouts instantly, without animation; true shows the synchronized layout and false
	 * the searching layout. It does not touch the start button, so call onSynchronized separately
	 * if needed.
	 */
	public void updateLocationState(boolean synchroFlag) {
		if(synchroFlag) {
			searchingLayout.setVisibility(View.GONE);
			synchronizedLayout.setVisibility(View.VISIBLE);
		} else {
			searchingLayout.setVisibility(View.VISIBLE);
			synchronizedLayout.setVisibility(View.GONE);
		}
	}
	
	public void startExitAnimation() {
		// mainLayout is assigned only in onCreate, so this does nothing before the dialog has been
		// created or while it is not showing.
		if(mainLayout != null && isShowing()) {
			Animation zoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.v2_satellite_zoom_exit_page);
			searchingLayout.startAnimation(zoomOut);
			// Only when the zoom-out finishes is the searching layout removed and the start button
			// enabled, so the button unlocks after the exit animation, not before.
			zoomOut.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					searchingLayout.setVisibility(View.GONE);
					onSynchronized();
				}
			});
			// The synchronized layout becomes visible and slides in while the searching layout
			// zooms out, so the two animations run together.
			synchronizedLayout.setVisibility(View.VISIBLE);
			Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.v2_satellite_slide_in_right);
			synchronizedLayout.startAnimation(slideIn);
		}
	}
		
	public interface GpsSynchroListener {
		/**
		 * 开始跑步（GPS已同步）时的监听事件
		 */
		void onStart();
	}

	
}
