/*
 * Plays an animated GIF decoded with Movie from a raw resource passed to setBackgroundResource,
 * which here does not set a background. onDraw picks the frame from the time elapsed since the
 * first draw and invalidates itself, so redrawing continues while a movie is loaded. The listener
 * is called on every draw.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public final class CustomGifView extends View
{

	public interface OnDrawListener
	{
		public void onFrameDrawn();
	}

	private OnDrawListener drawListener;
	private long startTime;
	private Movie movie;

	public CustomGifView(Context context)
	{
		super(context);
	}

	public CustomGifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setBackgroundResource(int resid)
	{
		InputStream is = getResources().openRawResource(resid);
		try
		{
			movie = Movie.decodeStream(is);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public void setOnDrawListener(OnDrawListener l)
	{
		drawListener = l;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (drawListener != null)
			drawListener.onFrameDrawn();
		long now = SystemClock.uptimeMillis();
		if (startTime == 0)  // first time
			startTime = now;

		if (movie != null)
		{
			int duration = movie.duration();
			if (duration == 0)
				duration = 1000;
			// Example: a start at 10,000 ms, now at 12,350 ms and a duration of 1,000 ms give a
			// frame time of 350. A duration of 0 is replaced by 1,000 to avoid a modulo by zero.
			int relTime = (int) ((now - startTime) % duration);
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			this.invalidate();
		}
	}
}
