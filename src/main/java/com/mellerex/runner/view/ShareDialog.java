/*
 * A share sheet anchored to the bottom of the screen shows four share icons and a cancel button.
 * Every click, cancel included, is forwarded unchanged to the listener, which tells the buttons
 * apart by the view it receives. The dialog never dismisses itself here, so closing it, including
 * on cancel, is the listener's job.
 */
package com.mellerex.runner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.mellerex.runner.R;

/**
 * 分享对话框，底部弹出式
 */
public class ShareDialog extends Dialog implements View.OnClickListener{

	/** 对话框点击事件监听器 */
	private ShareClickListener listener;
	private ImageView wechatButton;
	private ImageView circleButton;
	private ImageView weiboButton;
	private ImageView messageButton;
	private Button cancelButton;
	
	public ShareDialog(Context context, ShareClickListener listener) {
		super(context);
		this.listener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置对话框从底部弹出
		this.getWindow().setGravity(Gravity.BOTTOM);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_layout);
		wechatButton = (ImageView)findViewById(R.id.share_wechat);
		circleButton = (ImageView)findViewById(R.id.share_circle);
		weiboButton = (ImageView)findViewById(R.id.share_weibo);
		messageButton = (ImageView)findViewById(R.id.share_message);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		
		wechatButton.setOnClickListener(this);
		circleButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// Cancel goes through the same call as the share icons; the listener must check the view's
		// id and dismiss the dialog itself.
		listener.onShareClick(view);
	}
	
	/**
	 * 分享对话框点击事件监听器
	 */
	public interface ShareClickListener {
		/**
		 * 分享对话框按钮点击事件
		 * @param shareButton	被点击的按钮
		 */
		void onShareClick(View shareButton);
	}
}
