/*
 * Shows a top tip banner with an optional progress bar, sliding it in with one animation and out
 * with another. show() with a time starts a CountdownThread that subtracts 500 ms from
 * remainingTime every half second and then posts MSG_HIDE. The handler hides the banner only if
 * that message came from the current countdownThread. remainingTime and countdownThread are shared
 * with that thread and changed under the view's lock.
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

/**
 * 加载提示组件，用于异步加载数据时，显示加载的状态
 * 
 *
 */
public class TipsLoadingView extends RelativeLayout
{
	Context context;
	
	public static final long INDEFINITE = -1;//永久显示
	
	RelativeLayout loadingView;
	
	ProgressBar progressBar;
	// 显示与隐藏动画
	Animation showAnimation,hideAnimation;
	
	volatile CountdownThread countdownThread;
	
	private final int MSG_HIDE = 101;
	
	volatile long remainingTime = 0;//倒计时

	public TipsLoadingView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	
	public TipsLoadingView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
		
	}
	
	private void initView()
	{
		loadingView = (RelativeLayout) LayoutInflater.from(context)
			.inflate(R.layout.base_header_loading_tips_mellerex_zone, null);
		progressBar = (ProgressBar) loadingView.findViewById(R.id.footprogress);
		
		addView(loadingView);
		
		// 顶部动画
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_in_mellerex_zone);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out_mellerex_zone);
	}

	/**
	 * 显示顶部提示
	 * 
	 * @param showProgressBar 是否显示进度条
	 * @param time 自动消失前的显示时间
	 */
	public void show(boolean showProgressBar, long time)
	{
		boolean running;
		synchronized (this)
		{
			// A show during a running countdown only resets remainingTime, which extends the
			// display without replaying the animation. Example: show(true, 3000) followed a second
			// later by show(false, 2000) resets the time to 2000 and hides the progress bar.
			// INDEFINITE sets countdownThread to null, which ends any old thread and makes the
			// handler ignore its hide message.
			running = countdownThread != null && countdownThread.isAlive() && remainingTime > 0
				&& time != INDEFINITE;
			this.remainingTime = time;
			if(!running)
			{
				countdownThread = time != INDEFINITE ? new CountdownThread() : null;
			}
		}
		if(!running)//线程已停止才重新开始
		{
			loadingView.startAnimation(showAnimation);
			loadingView.setVisibility(View.VISIBLE);
			
			if(time != INDEFINITE)//自动消失
			{
				countdownThread.start();
			}
		}
		if (showProgressBar)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 倒计时
	 *
	 */
	class CountdownThread extends Thread
	{
		@Override
		public void run()
		{
			// Example: 1200 ms takes three passes (700, 200, −300), about 1.5 s, because time is
			// counted in 500 ms steps.
			while(remainingTime > 0 && countdownThread == this)
			{
				try
				{
					sleep(500);
					synchronized (TipsLoadingView.this)
					{
						if (countdownThread == this)
						{
							remainingTime -= 500;
						}
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			handler.obtainMessage(MSG_HIDE, this).sendToTarget();
			super.run();
		}
	}

	/**
	 * Created during construction, so it uses the constructing thread's Looper, and hide() runs
	 * there rather than on the countdown thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_HIDE:
					if (msg.obj == countdownThread)
					{
						hide();
					}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 隐藏顶部提示
	 */
	public void hide()
	{
		synchronized (this)
		{
			// Zero ends the countdown loop.
			remainingTime = 0;//清零，使倒计时线程停止
		}
		loadingView.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The banner becomes GONE only when the hide animation ends.
				loadingView.setVisibility(View.GONE);
			}
		});
		
	}
}
