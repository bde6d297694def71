/*
 * Provides a ScrollView that reports scrolling to a ScrollListener in two ways. Every scroll
 * change is forwarded as it happens, and 200 ms after the finger lifts the position is classified
 * as bottom, top or in between. bindChild() must be called once the child is added: it stores
 * child 0 and installs the touch listener and handler that the classification needs.
 * setOnScrollListener can be called before or after bindChild.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑动监听的ScrollView.通过
 * {@link com.mellerex.runner.view.V2LazyScrollView#setOnScrollListener(com.mellerex.runner.view.V2LazyScrollView.ScrollListener)}
 * 来添加滑动监听。 <b>注意!</b> 在创建完毕后，一定要通过
 * {@link com.mellerex.runner.view.V2LazyScrollView#bindChild()}来和子View绑定！
 */
public class V2LazyScrollView extends ScrollView implements View.OnTouchListener {
	private static final String TAG = V2LazyScrollView.class.getSimpleName();
	/** 子View */
	private View childView;
	private Handler handler;
	private ScrollListener scrollListener;

	public V2LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public V2LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public V2LazyScrollView(Context context) {
		super(context);
	}

	public interface ScrollListener {
		/**
		 * 到达底部
		 */
		public void onBottomReached();

		/**
		 * 到达顶端
		 */
		public void onTopReached();

		/**
		 * 用户在滑动scrollView
		 */
		public void onScrolling();

		public void onScrollChanged(int x, int y, int oldX, int oldY);
	};

	/**
	 * Forwarded on every change, whether or not bindChild() has been called.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private void setupHandler() {
		this.setOnTouchListener(this);

		// Only message 1, sent from onTouch, is handled. super.handleMessage is called first and
		// the message is then classified.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Bottom is reported when the child's height is at most scrollY plus the
					// view's height. For example, a 2000 px child in an 800 px view at scrollY
					// 1200 gives 2000 ≤ 2000. Because bottom is tested first, a child shorter than
					// the view reports bottom, not top.
					if (V2LazyScrollView.this.childView.getMeasuredHeight() <= V2LazyScrollView.this.getScrollY()
							+ V2LazyScrollView.this.getHeight()) {
						// 到达
						if (scrollListener != null) {
							scrollListener.onBottomReached();
						}
					} else if (V2LazyScrollView.this.getScrollY() == 0) {
						if (scrollListener != null) {
							scrollListener.onTopReached();
						}
					} else {
						if (scrollListener != null) {
							scrollListener.onScrolling();
						}
					}

					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onTouchListener ---> ACTION_DOWN");

			break;
		case MotionEvent.ACTION_UP:
			// 如果子View存在并且外面设置了事件的回调监听，发送延时Handler
			if (childView != null && scrollListener != null) {
				// The position is read 200 ms after the lift, not at the lift itself. Nothing is
				// sent until both a child and a listener are present.
				handler.sendMessageDelayed(handler.obtainMessage(1), 200);
			}
			break;
		}
		// Returning false leaves the event to ScrollView, so scrolling still works.
		return false;
	}

	/**
	 * 将ScrollView和它的子View进行绑定
	 */
	public void bindChild() {
		// If no child has been added yet, childView is null and no handler or touch listener is
		// installed, so bindChild must be called again later.
		childView = this.getChildAt(0);
		if (childView != null) {
			this.setupHandler();
		}
	}

	/**
	 * 设置滑动的回调
	 */
	public void setOnScrollListener(ScrollListener onScrollListener) {
		// May be null, in which case scroll changes are not forwarded and no delayed check is
		// posted.
		this.scrollListener = onScrollListener;
	}
}
