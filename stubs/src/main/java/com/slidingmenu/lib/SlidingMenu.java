// Stand-in for the SlidingMenu library's SlidingMenu: toggle() shows the behind view and moves the above one aside.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * toggle() here jumps straight open or shut, where the library's SlidingMenu scrolls the content
 * across; opening moves the content right by the view's width less the behind offset, e.g. 480 −
 * 60 = 420.
 */
public class SlidingMenu extends FrameLayout {
	private View behind;
	private View above;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private OnOpenListener openListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (above != null) {
			removeView(above);
		}
		above = view;
		addView(view);
	}

	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		view.setVisibility(GONE);
		addView(view, 0);
		setBehindOffset(behindOffset);
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		if (behind != null) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.rightMargin = offset;
			behind.setLayoutParams(params);
		}
	}

	/** The menu shows at once, so there is no partly open state to fade. */
	public void setFadeDegree(float degree) {
	}

	/** The menu opens by toggle() only; with the menu open, a tap on the content closes it. */
	public void setTouchModeAbove(int mode) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public boolean isMenuShowing() {
		return behind != null && behind.getVisibility() == VISIBLE;
	}

	public void toggle() {
		boolean open = !isMenuShowing();
		behind.setVisibility(open ? VISIBLE : GONE);
		above.setTranslationX(open ? getWidth() - behindOffset : 0);
		invalidate();
		if (open && openListener != null) {
			openListener.onOpen();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isMenuShowing() && event.getX() >= above.getX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isMenuShowing()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && isMenuShowing()) {
			int left = (int) above.getX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	public interface OnOpenListener {
		void onOpen();
	}
}
