/*
 * Shows a GPS search dialog with two looping satellite animations over two stacked panels. The
 * caller builds it with an Activity, sets the ready-go listener, then shows it. Later, rotateView
 * animates the first panel out and slides the second in; when the exit animation ends, the start
 * button is unlocked. Pressing start hands control to the listener and closes the dialog. Back,
 * the left button or a cancel also finishes the owning activity when the dialog was opened from a
 * route.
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

/**
 * Gps搜索同步对话框
 */
public class V2GpsSynchroDialog extends Dialog implements View.OnClickListener{
    Button btn_start;
    Button btn_exit;
    Button btn_back;
    TextView tv_synchro;
    ImageView iv_gps_satellite;
    ImageView iv_gps_satellite1;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable1;
    private Context context;
    private OnOpenReadyGoListener readyGoListener;
    //是否从路线点进来的
    private boolean IS_FROM_GREENWAY;
    private RelativeLayout main;
    private RelativeLayout main1;
    private RelativeLayout main2;

    /**
     * The context must be an Activity. It is cast here to set the owner, and cast again later to
     * finish it on back or cancel.
     */
    public V2GpsSynchroDialog(Context context, int theme,boolean IS_FROM_GREENWAY) {
        super(context, theme);
        this.setOwnerActivity((Activity) context);
        this.context = context;
        this.IS_FROM_GREENWAY = IS_FROM_GREENWAY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_gps_synchro);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.v2_gps_dingwei);
        btn_start = (Button) findViewById(R.id.btn_start);

        btn_exit = (Button) findViewById(R.id.btn_left);
        btn_exit.setVisibility(View.VISIBLE);
        btn_exit.setBackgroundResource(R.drawable.v2_btn_back_nor);
        btn_start.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        tv_synchro = (TextView) findViewById(R.id.tv_synchro);
        iv_gps_satellite1 = (ImageView) findViewById(R.id.iv_gps_satellite1);
        iv_gps_satellite = (ImageView) findViewById(R.id.iv_gps_satellite);
        // The image source of both satellite views must be an AnimationDrawable for these casts to
        // work; both animations start looping as soon as the dialog is created.
        animationDrawable = (AnimationDrawable)iv_gps_satellite.getDrawable();
        animationDrawable.start();
        animationDrawable1 = (AnimationDrawable)iv_gps_satellite1.getDrawable();
        animationDrawable1.start();
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        setCancelable(true);
        // Cancel fires for the back key and similar cancels, but not for dismiss(), which is why
        // onClick finishes the activity itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (IS_FROM_GREENWAY){// 如果是从路线过来的，返回时要关闭所在界面
                    ((Activity) context).finish();
                }

            }
        });
        main = (RelativeLayout)findViewById(R.id.main);
        main1 = (RelativeLayout)findViewById(R.id.main1);
        main2 = (RelativeLayout)findViewById(R.id.main2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start path: report the event, hand control to the listener, then stop the animation and
        // close. The listener must be set before this button can be pressed, or the call throws.
        if (id == R.id.btn_start) {
            BearingAgent.onEvent(context, "jz_dw_zq_dd");
            readyGoListener.onOpenReadyGo();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            this.dismiss();
        }
        // The title bar's left button and the back button take the same exit path.
        if (id == R.id.btn_left || id == R.id.btn_back) {
            BearingAgent.onEvent(context, "jz_dw_fh_dd");
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            this.dismiss();
            if (IS_FROM_GREENWAY){// 如果是从路线过来的，点击返回时要关闭所在界面
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 监听器
     */
    public static interface OnOpenReadyGoListener {
        void onOpenReadyGo();
    }

    /**
     * 设置监听器
     */
    public void setOpenReadyGoListener(OnOpenReadyGoListener listener) {
        this.readyGoListener = listener;
    }

	/**
	 * Uses btn_start and tv_synchro, so it may only run after onCreate has built the views;
	 * rotateView calls it when its exit animation ends.
	 */
	public void enableStartBtn(){
		btn_start.setClickable(true);
		btn_start.setEnabled(true);
		btn_start.setBackgroundResource(R.drawable.v2_btn_red_selector);
		tv_synchro.setText(R.string.v2_gps_has_synchronized);
	}

    /**
     * true shows the second panel and hides the first; false does the opposite. Needs onCreate to
     * have run first.
     */
    public void showView(boolean showview){
        if (showview){
            main1.setVisibility(View.GONE);
            main2.setVisibility(View.VISIBLE);
        }else {
            main1.setVisibility(View.VISIBLE);
            main2.setVisibility(View.GONE);
        }
    }

    /**
     * 卫星旋转动画效果
     */
    public void rotateView(){
        // Does nothing when the views are not built yet or the dialog is not on screen.
        if(main!=null && this.isShowing()){
        	Animation anim1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.v2_satellite_zoom_exit_page);
            main1.startAnimation(anim1);
            anim1.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the first panel once it has animated out, then unlocks start and
                    // switches the status text.
                    main1.setVisibility(View.GONE);
                    enableStartBtn();
                }

            });
            // Made visible before its slide-in starts, so both panels move at the same time.
            main2.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.v2_satellite_slide_in_right);
            main2.startAnimation(anim);
        }
    }
}
