/*
 * Draws one month as a 7x7 grid of DayCells: row 0 holds weekday names, and rows 1 to 6 hold the
 * dates that MonthDisplayHelper gives for each week. onDraw builds the cells lazily from the
 * current width and height, and they are dropped whenever the month or the size changes, so they
 * match both. Finish days get filled circles under matching cells of the shown month, and a finger
 * lifted over a date cell is passed to the listener.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Month grid: a row of weekday names, then six weeks of day cells starting on Sunday. Days of the
 * neighbouring months are OtherMonthCells; days set by setFinishPlanDay are circled.
 */
public class CalendarView extends View {
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private MonthDisplayHelper helper;
	private DayCell[] cells;
	/**
	 * Starts empty so onDraw can loop over it before setFinishPlanDay is called. Days match by
	 * number only, so the same days are circled in whichever month is shown.
	 */
	private int[] finishDays = new int[0];
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCellTouchListener cellTouchListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		helper = new MonthDisplayHelper(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
		markPaint.setColor(Color.rgb(0x8c, 0xc6, 0x3f));
	}

	public interface OnCellTouchListener {
		public void onCellTouch(DayCell cell);
	}

	public static class OtherMonthCell extends DayCell {
		public OtherMonthCell(int day, Rect bounds, float textSize) {
			super(day, bounds, textSize);
			paint.setColor(Color.LTGRAY);
		}
	}

	public void setOnCellTouchListener(OnCellTouchListener cellTouchListener) {
		this.cellTouchListener = cellTouchListener;
	}

	/** Zero-based, as in Calendar. */
	public int getMonth() {
		return helper.getMonth();
	}

	public int getYear() {
		return helper.getYear();
	}

	public void prevMonth() {
		helper.previousMonth();
		// Dropping the cells makes the next onDraw rebuild them from the new month's rows.
		cells = null;
		invalidate();
	}

	public void nextMonth() {
		helper.nextMonth();
		cells = null;
		invalidate();
	}

	public void setFinishPlanDay(int[] days) {
		finishDays = days;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is resolved from the width, so the grid asks to be square unless the parent's
		// height spec is exact or smaller.
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Cell bounds depend on the size, so a resize forces a rebuild as well.
		cells = null;
	}

	private void buildCells() {
		// Integer division: a width of 705 gives cells 100 px wide and leaves 5 px empty on the
		// right; the height works the same way.
		int w = getWidth() / 7;
		int h = getHeight() / 7;
		// Text is 40% of the cell's shorter side, e.g. 40 px for 100x120 cells.
		float textSize = Math.min(w, h) * 0.4f;
		cells = new DayCell[49];
		for (int col = 0; col < 7; col++) {
			cells[col] = new DayCell("text", WEEKDAYS[col], new Rect(col * w, 0, col * w + w, h), textSize, true);
		}
		for (int row = 0; row < 6; row++) {
			int[] days = helper.getDigitsForRow(row);
			for (int col = 0; col < 7; col++) {
				Rect bounds = new Rect(col * w, (row + 1) * h, col * w + w, (row + 2) * h);
				// Index 7 + row * 7 + col puts the weeks after the seven header cells, e.g. row 2,
				// col 3 is index 24. Dates outside the shown month become OtherMonthCells so
				// onDraw can leave them unmarked.
				cells[7 + row * 7 + col] = helper.isWithinCurrentMonth(row, col) ? new DayCell(days[col], bounds, textSize)
						: new OtherMonthCell(days[col], bounds, textSize);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cells == null) {
			buildCells();
		}
		for (int i = 0; i < cells.length; i++) {
			DayCell cell = cells[i];
			// Header cells (index below 7) and other months' dates never get a circle. The circle
			// is drawn before the cell so the number stays on top.
			if (i >= 7 && !(cell instanceof OtherMonthCell)) {
				for (int day : finishDays) {
					if (day == cell.getDay()) {
						Rect r = cell.getBounds();
						canvas.drawCircle(r.centerX(), r.centerY(), Math.min(r.width(), r.height()) * 0.4f, markPaint);
					}
				}
			}
			cell.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && cellTouchListener != null && cells != null) {
			// Starting at 7 means the weekday headers are never reported, though other-month cells
			// are. Only the first cell that contains the point is passed on, and while cells is
			// null before a rebuild the lift is ignored.
			for (int i = 7; i < cells.length; i++) {
				if (cells[i].contains((int) event.getX(), (int) event.getY())) {
					cellTouchListener.onCellTouch(cells[i]);
					break;
				}
			}
		}
		// Always consuming the event keeps the view receiving the gesture through ACTION_UP.
		return true;
	}
}
