/*
 * Forwards each scroll change, after the platform's own handling, to the view's Context when it
 * implements OnScrollChangeListener. The listener gets this view and reads the scroll position
 * from it.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolling ruler. Each scroll is reported to the hosting activity when it implements
 * OnScrollChangeListener.
 */
public class HorizontalScrollRule extends HorizontalScrollView {

	public HorizontalScrollRule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollChangeListener {
		public void onScrollChanged(View v);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// No listener is stored; the Context is checked on each change, so if the Context is not
		// the listener nothing is reported.
		if (getContext() instanceof OnScrollChangeListener) {
			((OnScrollChangeListener) getContext()).onScrollChanged(this);
		}
	}
}
