/*
 * Shows a titleless dialog at the given gravity with a single image, imageResId, that closes on
 * tap, back press or touch outside. When AppConfig.requestCount is nonzero, its value is applied
 * as the window width in pixels, once in onCreate and again after every show.
 */
package com.mellerex.runner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mellerex.runner.R;

import unnamed.AppConfig;

/**
 * 引导图片弹出Dialog
 * 
 * 
 */
public final class GuideDialog extends Dialog {

	/** 内容图像资源ID **/
	private int imageResId;

	private int gravity;

	public GuideDialog(Context ctx, int resId, int gravity) {
		super(ctx, R.style.GuidDialog);
		this.imageResId = resId;
		this.gravity = gravity;
	}

	public GuideDialog(Context ctx, int theme, int resId, int gravity) {
		super(ctx, theme);
		this.imageResId = resId;
		this.gravity = gravity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(gravity);

		// The feature request has to come before super.onCreate and setContentView, because
		// requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		WindowManager.LayoutParams lp = window.getAttributes();
		if (AppConfig.requestCount != 0) {
			// 设置宽度
			lp.width = AppConfig.requestCount;
			window.setAttributes(lp);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guid);

		ImageView iv_guid = (ImageView) findViewById(R.id.iv_guid);

		iv_guid.setImageResource(imageResId);

		// 点击图片消失
		iv_guid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The width is set again after super.show, which on first display runs onCreate and sets
		// up the window; a zero AppConfig.requestCount keeps the layout's own width.
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (AppConfig.requestCount != 0) {
			// 设置宽度
			lp.width = AppConfig.requestCount;
			window.setAttributes(lp);
		}
	}
}
