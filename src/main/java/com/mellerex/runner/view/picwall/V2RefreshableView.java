/*
 * Adds a TextView header at index 0 with zero height and grows it as the content is dragged.
 * onInterceptTouchEvent records where each gesture starts and claims it once a downward move
 * passes the touch slop; onTouchEvent then sizes the header to half the drag. The refreshing flag
 * blocks new pulls until finishRefresh collapses the header.
 */
package com.mellerex.runner.view.picwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout whose content (its child from the layout XML) can be pulled down while scrolled
 * to the top. Released beyond the threshold, it stays open and asks its listener to refresh until
 * finishRefresh.
 */
public class V2RefreshableView extends LinearLayout {
	private TextView headerView;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private float startY;
	private int threshold;
	private int touchSlop;

	public V2RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		// Added in the constructor, before the inflater adds the XML child, so the content is
		// child 1, which onInterceptTouchEvent relies on.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public interface RefreshListener {
		public void onRefresh(V2RefreshableView view);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void finishRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		headerView.getLayoutParams().height = height;
		headerView.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		}
		// Only moves are claimed, and only while the content child is scrolled to its top; once
		// claimed, the rest of the gesture comes to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && refreshListener != null && ev.getY() - startY > touchSlop
				&& getChildAt(1).getScrollY() == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with no listener, the event is declined, so the header cannot move.
		if (refreshing || refreshListener == null) {
			return false;
		}
		// Half the finger's travel, so a 60 dp threshold needs more than 120 dp of drag.
		int pull = (int) (ev.getY() - startY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Negative pulls clamp to 0, so dragging back up closes the header.
			setHeaderHeight(Math.max(pull, 0));
			headerView.setText(pull > threshold ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull > threshold) {
				// The listener runs before refreshing is set: V2TrackPicwallFragment reloads only
				// while isRefreshing() is false.
				refreshListener.onRefresh(this);
				refreshing = true;
				headerView.setText("正在刷新...");
				// The header stays open at the threshold height until finishRefresh.
				setHeaderHeight(threshold);
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}
}
