package com.mellerex.runner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap and sizes itself to it, kept within width x height and the screen
 * width, with the bitmap's aspect ratio.
 */
public class HyImageView extends ImageView {

	public HyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenSize(Activity activity, int width, int height, Bitmap bitmap) {
		setImageBitmap(bitmap);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && width > 0 && height > 0) {
			int maxWidth = Math.min(width, activity.getResources().getDisplayMetrics().widthPixels);
			float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) height / bitmap.getHeight());
			lp.width = (int) (bitmap.getWidth() * scale);
			lp.height = (int) (bitmap.getHeight() * scale);
			setLayoutParams(lp);
		}
	}
}
