/*
 * Provides a drag-to-select control: a button sits in the middle of a circle, and pressing it
 * shows the circle with three option icons to its left, above it and to its right.
 * onInterceptTouchEvent starts a drag only when the press lands on the button. onTouchEvent then
 * moves the button, keeps it inside the circle and swaps in a big icon when the button nears an
 * option. On release it either selects that option or plays fade animations that fadeHandler later
 * resets. A selection sets the static sportType and calls the OpenGpsListener. Every layout pass
 * recomputes all positions from child sizes and re-centres the button.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;

import us.melretix.bearing.BearingAgent;

/**
 * V2首页，拖动组件
 */
public class V2DragView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	private final static int MSG_PULSE = 111;
	private final static int MSG_HIDE_PULSE = 222;
	private AnimationDrawable pulseAnim;
	private ImageView pulseImage;
	private int extraOffsetX = 0;
	private int extraOffsetY = 0;

	/**
	 * MSG_PULSE shows the pulse image and schedules MSG_HIDE_PULSE 1100 ms later, and
	 * MSG_HIDE_PULSE stops the animation and hides the image.
	 */
	private Handler pulseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PULSE:
				pulseImage.setVisibility(View.VISIBLE);
				// Stopping first makes start() replay from the first frame, because
				// AnimationDrawable.start() does nothing while it is already running.
				pulseAnim.stop();
				pulseAnim.start();
				// Dropping the pending hide means each pulse gets a full 1100 ms instead of being
				// cut short by an earlier pulse's hide.
				pulseHandler.removeMessages(MSG_HIDE_PULSE);
				pulseHandler.sendEmptyMessageDelayed(MSG_HIDE_PULSE,
						1100);
				break;
			case MSG_HIDE_PULSE:
				if (pulseAnim.isRunning() == true) {
					pulseAnim.stop();
				}
				pulseImage.setVisibility(View.INVISIBLE);
				break;
			}
			;
		};
	};
	// 圆形背景
	private ImageView circleBg;
	// 按钮图标
	private ImageView unlockButton;
	private ImageView unlockBigButton;
	// 三个地点图标
	private ImageView timeIcon;
	private ImageView freeIcon;
	private ImageView distanceIcon;
	// 放大后的三个地点图标
	private ImageView timeBigIcon;
	private ImageView freeBigIcon;
	private ImageView distanceBigIcon;
	private RelativeLayout circleLayout;
	private AnimationDrawable circleAnim;
	private AnimationDrawable timeAnim;
	private AnimationDrawable freeAnim;
	private AnimationDrawable distanceAnim;

	/**
	 * Set to "2", "1" or "3" by selectTime, selectFree and selectDistance just before the listener
	 * is called. Being static, the last value is shared by every instance.
	 */
	public static String sportType;
	private TextView smsText;
	private TextView phoneText;

	// 震动器和提示音
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;

	/**
	 * Must be set before any selection, because notifyOpenGps calls it directly.
	 */
	private OpenGpsListener openGpsListener;
	private Rect hitRect = new Rect();
	/**
	 * Set by onInterceptTouchEvent when a press lands on the button and cleared on up or cancel.
	 * While false, onTouchEvent ignores every event.
	 */
	private boolean dragging = false;
	// 表示是否已经选到了某个图标上
	private boolean selected = false;
	private boolean enabled = true;
	private boolean visibleFlag = true;

	public V2DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Passing this as the root attaches the inflated children directly to this view.
		inflate(context, R.layout.v2_drag_view, this);
		// 各个控件通过ID获取
		circleLayout = (RelativeLayout) findViewById(R.id.rl_circle);
		circleBg = (ImageView) findViewById(R.id.circle_bg);

		unlockButton = (ImageView) findViewById(R.id.unlock_btn_image);
		unlockBigButton = (ImageView) findViewById(R.id.unlock_big_btn_image);

		timeIcon = (ImageView) findViewById(R.id.time_image);
		freeIcon = (ImageView) findViewById(R.id.free_image);
		distanceIcon = (ImageView) findViewById(R.id.distance_image);

		timeBigIcon = (ImageView) findViewById(R.id.time_big_image);
		freeBigIcon = (ImageView) findViewById(R.id.free_big_image);
		distanceBigIcon = (ImageView) findViewById(R.id.distance_big_image);

		smsText = (TextView) findViewById(R.id.sms_text);
		phoneText = (TextView) findViewById(R.id.phone_text);

		// 默认隐藏所有图标
		hideAllIcons();
		// 设置中间部分的3个小图标（不在选中状态）的点击处理器
		timeIcon.setOnClickListener(this);
		freeIcon.setOnClickListener(this);
		distanceIcon.setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout so child sizes are known. Any requestLayout() therefore also
		// moves the button back to the circle's centre.
		layoutIcons();
	}

	/**
	 * 布局所有的图标。
	 */
	private void layoutIcons() {
		measureIcons();
		computeCenters();
		buttonLeft = centerX - unlockButton.getWidth() / 2;
		buttonTop = centerY - unlockButton.getHeight() / 2;

		timeIcon.layout(timeCenterX - iconRadius, timeCenterY - iconRadius, timeCenterX + iconRadius, timeCenterY
				+ iconRadius);

		timeBigIcon.layout(timeCenterX - bigIconRadius, timeCenterY - bigIconRadius, timeCenterX + bigIconRadius,
				timeCenterY + bigIconRadius);

		freeIcon.layout(freeCenterX - iconRadius, freeCenterY - iconRadius, freeCenterX + iconRadius, freeCenterY
				+ iconRadius);

		freeBigIcon.layout(freeCenterX - bigIconRadius, freeCenterY - bigIconRadius, freeCenterX + bigIconRadius,
				freeCenterY + bigIconRadius);

		distanceIcon.layout(distanceCenterX - iconRadius, distanceCenterY - iconRadius, distanceCenterX + iconRadius,
				distanceCenterY + iconRadius);

		distanceBigIcon.layout(distanceCenterX - bigIconRadius, distanceCenterY - bigIconRadius, distanceCenterX
				+ bigIconRadius, distanceCenterY + bigIconRadius);

		unlockButton.layout(buttonLeft, buttonTop, buttonLeft + unlockButton.getWidth(), buttonTop
				+ unlockButton.getHeight());

	}

	private void measureIcons() {
		// 量大图标的半径
		circleRadius = circleBg.getHeight() / 2;
		iconRadius = timeIcon.getHeight() / 2;
		snapRadius = timeIcon.getHeight() / 2;
		bigIconRadius = timeBigIcon.getHeight() / 2;
	}

	/**
	 * 计算圆心和三个图标的中心点位置。
	 */
	private void computeCenters() {
		centerX = circleBg.getLeft() + circleBg.getWidth() / 2;
		centerY = circleBg.getTop() + (int) (circleBg.getHeight() * 0.5d);

		// 时间图标的中心点位置
		timeCenterX = centerX - circleRadius - iconRadius * 3 / 2;
		timeCenterY = centerY;
		// 自由图标的中心点位置
		freeCenterX = centerX;
		freeCenterY = centerY - circleRadius - iconRadius * 3 / 2;
		// 距离图标的中心点位置
		distanceCenterX = centerX + circleRadius + iconRadius * 3 / 2;
		distanceCenterY = centerY;
	}

	private int centerX;
	private int centerY;

	private int timeCenterX;
	private int timeCenterY;

	private int freeCenterX;
	private int freeCenterY;

	private int distanceCenterX;
	private int distanceCenterY;

	private int circleRadius;
	private int iconRadius;
	private int snapRadius;
	private int bigIconRadius;

	private int downX;
	private int downY;

	private int buttonLeft;
	private int buttonTop;

	private int buttonCenterX;
	private int buttonCenterY;
	
	private int lastLeft;
	private int lastTop;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return false;
		}
		int action = event.getAction();
		// The move is applied to the button's current position; downX/downY are reset after every
		// move, so each ACTION_MOVE adds only the delta since the previous event.
		int left = unlockButton.getLeft();
		int top = unlockButton.getTop();
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = touchX;
			downY = touchY;
			circleBg.setVisibility(View.VISIBLE);
			timeIcon.setVisibility(View.VISIBLE);
			freeIcon.setVisibility(View.VISIBLE);
			distanceIcon.setVisibility(View.VISIBLE);
			unlockButton.setImageResource(R.drawable.v2_btn_go_pressed);
			break;
		case MotionEvent.ACTION_MOVE:
			buttonLeft = left + (touchX - downX);
			buttonTop = top + (touchY - downY);
			buttonCenterX = buttonLeft + unlockButton.getWidth() / 2;
			buttonCenterY = buttonTop + unlockButton.getHeight() / 2;
			
			// 如果拖动超出边界，不让移动
			if (distanceToCircleCenter(buttonCenterX, buttonCenterY) > circleRadius) {
				buttonLeft = lastLeft;
				buttonTop = lastTop;
			}
			unlockButton.layout(buttonLeft, buttonTop, buttonLeft + unlockButton.getWidth(), buttonTop
					+ unlockButton.getHeight());

			// The snap threshold is snapRadius*3/2 + 20; with iconRadius 40 that is 80 px from an
			// icon's centre. The time icon is tested first, then free, then distance.
			if (distanceToTimeIcon(buttonCenterX, buttonCenterY) < snapRadius * 3 / 2 + 20) {
				unlockButton.setVisibility(View.INVISIBLE);
				timeIcon.setVisibility(View.INVISIBLE);
				timeBigIcon.setVisibility(View.VISIBLE);

			} else if (distanceToFreeIcon(buttonCenterX, buttonCenterY) < snapRadius * 3 / 2 + 20) {
				unlockButton.setVisibility(View.INVISIBLE);
				freeIcon.setVisibility(View.INVISIBLE);
				freeBigIcon.setVisibility(View.VISIBLE);
				phoneText.setVisibility(View.INVISIBLE);
			} else if (distanceToDistanceIcon(buttonCenterX, buttonCenterY) < snapRadius * 3 / 2 + 20) {
				unlockButton.setVisibility(View.INVISIBLE);
				distanceIcon.setVisibility(View.INVISIBLE);
				distanceBigIcon.setVisibility(View.VISIBLE);
				smsText.setVisibility(View.INVISIBLE);

			} else {
				// When no icon is near, the button and all small icons are restored and the big
				// variants hidden.
				unlockButton.setVisibility(View.VISIBLE);
				selected = false;
				timeIcon.setVisibility(View.VISIBLE);
				timeBigIcon.setVisibility(View.INVISIBLE);
				freeIcon.setVisibility(View.VISIBLE);
				freeBigIcon.setVisibility(View.INVISIBLE);
				distanceIcon.setVisibility(View.VISIBLE);
				distanceBigIcon.setVisibility(View.INVISIBLE);

			}

			// The reference point moves to the current touch, which keeps the next delta
			// incremental.
			downX = touchX;
			downY = touchY;

			lastLeft = buttonLeft;
			lastTop = buttonTop;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Cleared first, so any further events are ignored until the next press on the button.
			dragging = false;
			// 如果判定按钮已经在某个图标的范围内，则进行该选择
			if (action != MotionEvent.ACTION_CANCEL && distanceToTimeIcon(buttonCenterX, buttonCenterY) < snapRadius * 3 / 2 + 20 && distanceToCenter(touchX, touchY) >= circleRadius) {

				selectTime();
				
			} else if (action != MotionEvent.ACTION_CANCEL && distanceToFreeIcon(buttonCenterX, buttonCenterY) < snapRadius * 3 / 2 + 20
					&& distanceToCenter(touchX, touchY) >= circleRadius) {
				
				selectFree();
			} else if (action != MotionEvent.ACTION_CANCEL && distanceToDistanceIcon(buttonCenterX, buttonCenterY) < snapRadius * 3 / 2 + 20
					&& distanceToCenter(touchX, touchY) >= circleRadius) {
				
				selectDistance();
			} else {
				// 如果把图标放到了未知区域，那么就直接显示初始状态
				BearingAgent.onEvent(context, "jz_zy_go_dd");
				timeBigIcon.setVisibility(View.INVISIBLE);
				freeBigIcon.setVisibility(View.INVISIBLE);
				distanceBigIcon.setVisibility(View.INVISIBLE);

				circleBg.setVisibility(View.VISIBLE);

				timeIcon.setVisibility(View.VISIBLE);
				freeIcon.setVisibility(View.VISIBLE);
				distanceIcon.setVisibility(View.VISIBLE);

				circleBg.setImageResource(R.drawable.v2_circle_sport_fade_anim);

				circleAnim = (AnimationDrawable) circleBg.getDrawable();
				circleAnim.start();

				timeIcon.setImageResource(R.drawable.v2_time_sport_fade_anim);

				timeAnim = (AnimationDrawable) timeIcon.getDrawable();
				timeAnim.start();

				freeIcon.setImageResource(R.drawable.v2_free_sport_fade_anim);

				freeAnim = (AnimationDrawable) freeIcon.getDrawable();
				freeAnim.start();

				distanceIcon.setImageResource(R.drawable.v2_distance_sport_fade_anim);

				distanceAnim = (AnimationDrawable) distanceIcon.getDrawable();
				distanceAnim.start();

				fadeHandler.sendEmptyMessageDelayed(MSG_FADE_DONE, 2075);
			}
			break;
		}

		return true;
	}

	private final int MSG_FADE_DONE = 1209;

	/**
	 * Stops the fade animations, puts back the end-frame images, hides the circle and icons and
	 * resets the button. requestLayout() then re-centres the button through onLayout.
	 */
	private Handler fadeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FADE_DONE:
				if (circleAnim != null) {
					circleAnim.stop();
				}
				if (timeAnim != null) {
					timeAnim.stop();
				}
				if (freeAnim != null) {
					freeAnim.stop();
				}
				if (distanceAnim != null) {
					distanceAnim.stop();
				}

				circleBg.setImageResource(R.drawable.v2_circle_sport_4);

				timeIcon.setImageResource(R.drawable.v2_time_sport_4);

				freeIcon.setImageResource(R.drawable.v2_free_sport_4);

				distanceIcon.setImageResource(R.drawable.v2_distance_sport_4);
				hideAllIcons();

				unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
				unlockButton.setVisibility(View.VISIBLE);
				requestLayout();
				break;
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {

			int touchX = (int) ev.getX();
			int touchY = (int) ev.getY();

			// Uses the button's current bounds, so a press anywhere on it counts, including where
			// a drag left it.
			unlockButton.getHitRect(hitRect);

			if (hitRect.contains(touchX, touchY)) {

				unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
				// 按下按钮时拦截后续的触摸事件
				dragging = true;
				// A fade still pending would otherwise hide the circle and icons that the
				// following ACTION_DOWN in onTouchEvent makes visible.
				fadeHandler.removeMessages(MSG_FADE_DONE);

				// stop animations
				if (circleAnim != null)
					circleAnim.stop();
				if (timeAnim != null)
					timeAnim.stop();
				if (freeAnim != null)
					freeAnim.stop();
				if (distanceAnim != null)
					distanceAnim.stop();

				// set to end frame
				circleBg.setImageResource(R.drawable.v2_circle_sport_4);

				timeIcon.setImageResource(R.drawable.v2_time_sport_4);

				freeIcon.setImageResource(R.drawable.v2_free_sport_4);

				distanceIcon.setImageResource(R.drawable.v2_distance_sport_4);

			}
		}

		// Returning true takes the gesture from the children so onTouchEvent receives it, starting
		// with this ACTION_DOWN. Otherwise events reach the children, such as the icons' click
		// listeners.
		return dragging;

	}

	/**
	 * 返回当前的点到圆心的距离
	 */
	public float distanceToCircleCenter(int x, int y) {

		// Gives the Euclidean distance in pixels from (x, y) to the circle's centre. onTouchEvent
		// compares it with circleRadius to keep the button inside the circle.
		return (float) Math.sqrt(Math.abs(x - centerX) * Math.abs(x - centerX) + Math.abs(y - centerY)
				* Math.abs(y - centerY));
	}

	/**
	 * 返回当前的点到时间图标中心点的距离
	 */
	public float distanceToTimeIcon(int x, int y) {
		return (float) Math.sqrt(Math.abs(x - timeCenterX) * Math.abs(x - timeCenterX) + Math.abs(y - timeCenterY)
				* Math.abs(y - timeCenterY));
	}

	/**
	 * 返回当前的点到距离图标中心点的距离
	 */
	public float distanceToDistanceIcon(int x, int y) {
		return (float) Math.sqrt(Math.abs(x - distanceCenterX) * Math.abs(x - distanceCenterX) + Math.abs(y - distanceCenterY)
				* Math.abs(y - distanceCenterY));
	}

	/**
	 * 返回当前的点到自由图标中心点的距离
	 */
	public float distanceToFreeIcon(int x, int y) {
		return (float) Math.sqrt(Math.abs(x - freeCenterX) * Math.abs(x - freeCenterX) + Math.abs(y - freeCenterY)
				* Math.abs(y - freeCenterY));
	}

	/**
	 * Does the same computation as distanceToCircleCenter. onTouchEvent applies it to the raw
	 * touch point at release.
	 */
	public float distanceToCenter(int x, int y) {
		return (float) Math.sqrt(Math.abs(x - centerX) * Math.abs(x - centerX) + Math.abs(y - centerY)
				* Math.abs(y - centerY));
	}

	private void notifyOpenGps() {
		openGpsListener.onOpenGps();
	}

	public void setOpenGpsListener(OpenGpsListener listener) {
		this.openGpsListener = listener;
	}

	/**
	 * Hides the circle and all six icons, but not the button.
	 */
	private void hideAllIcons() {
		circleBg.setVisibility(View.INVISIBLE);

		timeIcon.setVisibility(View.INVISIBLE);
		freeIcon.setVisibility(View.INVISIBLE);
		distanceIcon.setVisibility(View.INVISIBLE);

		timeBigIcon.setVisibility(View.INVISIBLE);
		freeBigIcon.setVisibility(View.INVISIBLE);
		distanceBigIcon.setVisibility(View.INVISIBLE);
	}

	// 选中某个图标后的统一处理过程
	private void selectTime() {
		BearingAgent.onEvent(context, "jz_zy_jsyd_dd");

		hideAllIcons();
		unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
		unlockButton.setVisibility(View.VISIBLE);
		this.requestLayout();

		unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
		unlockButton.setVisibility(View.VISIBLE);
		layoutIcons();

		sportType = "2";
		notifyOpenGps();
	}

	private void selectFree() {
		BearingAgent.onEvent(context, "jz_zy_zyyd_dd");

		hideAllIcons();
		unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
		unlockButton.setVisibility(View.VISIBLE);
		this.requestLayout();

		unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
		unlockButton.setVisibility(View.VISIBLE);
		layoutIcons();

		sportType = "1";
		notifyOpenGps();
	}

	private void selectDistance() {
		BearingAgent.onEvent(context, "jz_zy_jlyd_dd");

		hideAllIcons();
		unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
		unlockButton.setVisibility(View.VISIBLE);
		this.requestLayout();

		unlockButton.setImageResource(R.drawable.v2_btn_go_unpressed);
		unlockButton.setVisibility(View.VISIBLE);
		layoutIcons();

		sportType = "3";
		notifyOpenGps();
	}
	
	@Override
	public void onClick(View v) {
		// Tapping a small icon selects it without a drag. The icons are INVISIBLE except during a
		// press or a fade, and INVISIBLE views receive no touches.
		if (v == timeIcon) {
			selectTime();
		}
		if (v == freeIcon) {
			selectFree();
		}
		if (v == distanceIcon) {
			selectDistance();
		}
	}

	/**
	 * Implemented by the owner and called after each selection, once sportType has been updated.
	 */
	public interface OpenGpsListener {
		public void onOpenGps();
	}
}
