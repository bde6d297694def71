/*
 * Shows a titleless dialog at the given window gravity whose layout holds an ImageView with a
 * frame animation. onCreate fetches that animation, onWindowFocusChanged starts it once the dialog
 * window has focus, and dismiss stops it; a tap on the image, a back press or a touch outside
 * closes the dialog.
 */
package com.mellerex.runner.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mellerex.runner.R;

/**
 * Gif Guide 
 * 
 */
public final class GifGuideDialog extends Dialog {

	/** 内容图像资源ID **/
	private int imageResId;

	private int gravity;
	
	private AnimationDrawable gifDrawable;

	public GifGuideDialog(Context ctx, int resId, int gravity) {
		super(ctx, R.style.GuidDialog);
		this.imageResId = resId;
		this.gravity = gravity;
	}

	public GifGuideDialog(Context ctx, int theme, int resId, int gravity) {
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
		// The window feature is requested before super.onCreate and setContentView, since Android
		// throws if a feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gif_guid);

		ImageView iv_guid = (ImageView) findViewById(R.id.gifview_guid);
		// The drawable set in the layout must be an AnimationDrawable, or this cast throws.
		gifDrawable = (AnimationDrawable) iv_guid.getDrawable();
		// 点击图片消失
		iv_guid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animation starts only once the window is showing and focused; losing focus later
		// does not stop it.
		if (hasFocus) {
			if (gifDrawable != null) {
				gifDrawable.start();
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (gifDrawable != null) {
			gifDrawable.stop();
		}
	}
}
