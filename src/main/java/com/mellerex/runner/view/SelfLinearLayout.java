/*
 * Passes every size change, after LinearLayout's own handling, to one optional listener with the
 * new and old sizes.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class SelfLinearLayout extends LinearLayout {
	private OnResizeListener resizeListener;

	public SelfLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnResizeListener {
		public void onResize(int w, int h, int oldw, int oldh);
	}

	public void setOnResizeListener(OnResizeListener resizeListener) {
		this.resizeListener = resizeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldw and oldh are 0 on the first layout, so a listener comparing heights sees that call
		// as growth from zero.
		if (resizeListener != null) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}
}
