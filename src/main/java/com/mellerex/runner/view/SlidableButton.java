package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Thumb of the slide-to-unlock bar. A touch only starts the drag; the event is left unconsumed so
 * the activity's onTouchEvent receives the moves and moves the thumb.
 */
public class SlidableButton extends Button {
	private boolean dragging;
	private boolean animating;

	public SlidableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !animating) {
			dragging = true;
		}
		return false;
	}
}
