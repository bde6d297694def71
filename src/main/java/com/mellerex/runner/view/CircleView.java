/*
 * Draws a single stroked arc whose sweep follows the value given to setCurProgress, recomputing
 * the stroke width and bounds from the current size on each draw.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that draws curProgress percent of a full circle, clockwise from the top.
 */
public class CircleView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int curProgress;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x8c, 0xc6, 0x3f));
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		// Insetting by half the stroke keeps the whole stroke inside the view; e.g. 120 px wide
		// gives a 10 px stroke and an oval from 5 to 115.
		RectF oval = new RectF(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		// 3.6 degrees per unit: 25 sweeps 90 degrees and 100 closes the ring.
		canvas.drawArc(oval, -90, 360f * curProgress / 100, false, paint);
	}
}
