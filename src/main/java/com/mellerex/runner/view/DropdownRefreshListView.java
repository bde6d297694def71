/*
 * Runs two loaders over one ListView. Touch handling moves the header through DONE, PULL, RELEASE
 * and REFRESHING, and a scroll listener asks the lazy-load listener for the next page once the
 * rows near the footer are in view. A page is requested only while the header is DONE. After a
 * refresh the owner must call onRefreshComplete, and after each page one of onLazyLoadComplete,
 * onLazyLoadFailed or onNoMoreData; otherwise the matching flag stays set and no further request
 * is made.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (a header above the rows) and lazy loading (a footer shown while
 * the next page loads once the last row has been scrolled into view).
 */
public class DropdownRefreshListView extends ListView {
	/**
	 * In DONE a negative top padding hides the header and REFRESHING shows it fully; in PULL and
	 * RELEASE it follows the finger.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private TextView tipsText;
	private TextView footerText;
	/**
	 * Measured once, before the header is attached; the hidden padding and every pull padding are
	 * offsets from it.
	 */
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 while the gesture has not yet reached the top of the list.
	 */
	private float startY = -1;
	private boolean lazyLoading;
	private boolean noMoreData;
	private boolean retryOnScroll;
	/**
	 * Item count when the last page was requested; the count includes the header and footer, so an
	 * empty list reports 2. -1 lets the next onScroll ask whatever the count.
	 */
	private int lastTotal = -1;
	private OnRefreshListener refreshListener;
	private OnLazyLoadListener lazyLoadListener;

	public DropdownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tipsText = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tipsText.setPadding(pad, pad, pad, pad);
		headerView.addView(headerProgress);
		headerView.addView(tipsText);
		// measure(0, 0) is UNSPECIFIED both ways, giving the header's natural height.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// Not selectable, so the header is never treated as a list item.
		addHeaderView(headerView, null, false);
		setHeaderState(DONE);

		LinearLayout footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setText("正在加载...");
		footerText.setVisibility(View.GONE);
		footerView.addView(footerText);
		addFooterView(footerView, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// After a failed load, the user's next scroll asks for the same page again.
				if (retryOnScroll && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					retryOnScroll = false;
					// Clearing lastTotal lets the unchanged item count pass the check in onScroll
					// once more.
					lastTotal = -1;
				}
			}

			// Also called after each layout, so an empty or short list asks for its next page at once.
			// A page that adds no rows ends this until the user refreshes.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Subtracting the footer count means the footer row itself need not show. E.g. 12
				// items with one footer: first row 3 with 8 visible gives 11 >= 11, so the page is
				// requested.
				if (lazyLoadListener != null && !lazyLoading && !noMoreData && state == DONE && totalItemCount != lastTotal
						&& firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
					lastTotal = totalItemCount;
					setLazyLoading(true);
					lazyLoadListener.onLazyLoad();
				}
			}
		});
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLazyLoadListener {
		public void onLazyLoad();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLazyLoadListener(OnLazyLoadListener lazyLoadListener) {
		this.lazyLoadListener = lazyLoadListener;
	}

	/**
	 * While true it also blocks further requests from onScroll.
	 */
	public void setLazyLoading(boolean lazyLoading) {
		this.lazyLoading = lazyLoading;
		footerText.setVisibility(lazyLoading ? View.VISIBLE : View.GONE);
	}

	public boolean isLoading() {
		return lazyLoading;
	}

	public void onLazyLoadComplete() {
		setLazyLoading(false);
	}

	public void onLazyLoadFailed() {
		// retryOnScroll keeps lastTotal set until the user starts dragging, so the failed page is
		// not asked for again on every layout.
		retryOnScroll = true;
		setLazyLoading(false);
	}

	public void onNoMoreData() {
		noMoreData = true;
		setLazyLoading(false);
	}

	/**
	 * Clears every lazy-load flag, e.g. after the owner reloads from the first page, so the next
	 * onScroll may ask again.
	 */
	public void resetLazyLoad() {
		noMoreData = false;
		retryOnScroll = false;
		lastTotal = -1;
		setLazyLoading(false);
	}

	public void onRefreshComplete() {
		setHeaderState(DONE);
	}

	/**
	 * PULL and RELEASE leave the padding to the caller, which sets it from the pull distance.
	 */
	private void setHeaderState(int state) {
		this.state = state;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipsText.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (state == REFRESHING) {
			headerView.setPadding(0, 0, 0, 0);
		} else if (state == DONE) {
			headerView.setPadding(0, -headerHeight, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no refresh listener, or while refreshing, touches go straight to ListView.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull starts only with the first row (the header) on screen; otherwise the move
				// case waits for the list to reach the top.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				// Half the finger's travel shows the header; beyond its own height a release refreshes.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setHeaderState(pull > headerHeight ? RELEASE : PULL);
					// Padding pull - headerHeight runs from fully hidden at 0 to fully shown at
					// headerHeight; e.g. a 60 px header after 180 px of travel gets +30 and is in
					// RELEASE.
					headerView.setPadding(0, pull - headerHeight, 0, 0);
				} else if (state != DONE) {
					// Moving back above the start point hides the header again.
					setHeaderState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// A release in PULL only hides the header; only RELEASE starts a refresh.
				if (state == RELEASE) {
					setHeaderState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setHeaderState(DONE);
				}
				break;
			}
		}
		// The event always reaches ListView too, so its own scrolling still runs during a pull.
		return super.onTouchEvent(ev);
	}
}
