package com.mellerex.runner.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One calendar cell that draws either its day number or a given text, placed around the centre of
 * its bounds.
 */
public class DayCell {

    private static final String CELL_TAG = "Cell";

    protected Rect bounds = null;
    protected int day = 1;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private String drawType = "number";
    private String text;
    int textOffsetX;
    int textOffsetY;

    /**
     * Creates a cell to be drawn on the calendar
     * 
     * @param day the day number to draw
     * @param bounds the region of the screen where this day is drawn
     * @param textSize the size of the day text
     * @param isNeedBold whether the text is drawn bold
     */
    public DayCell(int day, Rect bounds, float textSize, boolean isNeedBold) {

        this.day = day;
        this.bounds = bounds;
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        if (isNeedBold) {
            paint.setFakeBoldText(true);
        }
        // The cast truncates before the integer division: a width of 31.6 px gives 31 / 2 = 15.
        // Drawing at centerX - 15 then puts the text's middle near the cell's centre.
        textOffsetX = (int) paint.measureText(String.valueOf(this.day)) / 2;
        // ascent is negative, so -ascent + descent is the line height. With ascent -20 and descent
        // 5 the offset is 25 / 2 = 12, and the baseline sits 12 px below centerY.
        textOffsetY = (int) (-paint.ascent() + paint.descent()) / 2;
    }

    /**
     * Creates a cell that draws the given text instead of a day number
     * 
     * @param drawType "number" draws the day number, anything else draws the text
     * @param text the text to draw
     * @param bounds the region of the screen where this text is drawn
     * @param textSize the size of the text
     * @param isNeedBold whether the text is drawn bold
     */
    public DayCell(String drawType, String text, Rect bounds, float textSize, boolean isNeedBold) {
        this.drawType = drawType;
        this.text = text;
        this.bounds = bounds;
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        if (isNeedBold) {
            paint.setFakeBoldText(true);
        }
        // Offsets come from the text, not the day. The day keeps its default of 1.
        textOffsetX = (int) paint.measureText(this.text) / 2;
        textOffsetY = (int) (-paint.ascent() + paint.descent()) / 2;

    }

    public DayCell(int day, Rect bounds, float textSize) {
        this(day, bounds, textSize, false);
    }

    /**
     * Draws the DayCell on the canvas
     * 
     * @param canvas the canvas to draw the day number on
     */
    protected void draw(Canvas canvas) {
        // Compared by value. Any other drawType, including null, draws the text.
        if ("number".equals(drawType)) {
            canvas.drawText(String.valueOf(day), bounds.centerX() - textOffsetX, bounds.centerY() + textOffsetY, paint);
        } else {
            canvas.drawText(text, bounds.centerX() - textOffsetX, bounds.centerY() + textOffsetY, paint);
        }
    }

    public int getDay() {
        return day;
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public Rect getBounds() {
        return bounds;
    }

    @Override
    public String toString() {
        // Text cells also print the default day 1 here.
        return day + "(" + this.bounds.toString() + ")";

    }

}
