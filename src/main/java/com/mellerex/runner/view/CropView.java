/*
 * Lets the user position a bitmap under a fixed crop frame centred in the view, and exports that
 * area. draw() computes the frame from the canvas size and cropWidth/cropHeight before onDraw
 * paints the image, a grey shade outside the frame and a yellow border. After a new bitmap is set,
 * the first onDraw fits it to the view width, rotating landscape images to portrait. Drags and
 * pinches build candidateMatrix from the matrix saved when the gesture began, and needsAdjust
 * decides whether it replaces imageMatrix. The matrices, source bitmap, crop size and reset flag
 * are static, so all instances share them and each constructor replaces the matrices.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.AppLog;

public class CropView extends ImageView 
{
	private static final int STROKE_WIDTH = 3;	// border
	
	private static Matrix imageMatrix;
	private static Matrix candidateMatrix;
	private static Matrix savedMatrix;
	
	private static Bitmap sourceBitmap;			// 原始图片
	private float scaleFactor;
	private float deltaX;
	private float deltaY;
	private float baseDistance = 0f;
	private float downX;
	private float downY;
	
	private PointF midPoint = new PointF();
	
	private int imageTop;
	private int imageBottom;
	private int imageLeft;
	private int imageRight;
	
	/**
	 * Set to 360 on first construction when still zero. draw() lowers it to the canvas size when
	 * it is larger, and that lower value stays.
	 */
	private static int cropWidth = 0;			// 裁剪宽
	private static int cropHeight=0;			// 裁剪高
	private int cropTop;
	private int cropBottom;
	private int cropLeft;
	private int cropRight;
	private int viewWidth;
	private int viewHeight;
	
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	
	/**
	 * Set whenever a bitmap is set, so the next onDraw recomputes the fitted matrix; cleared once
	 * that is done.
	 */
	private static Boolean needsMatrixReset;	// 是否需要重置matrix
	private Boolean gapTop;
	private Boolean gapBottom;
	private Boolean gapLeft;
	private Boolean gapRight;
	
	private TouchMode touchMode;

	public CropView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchMode = TouchMode.None;
		// Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the view keeps
		// receiving the gesture's move events.
		setClickable(true);
		if(cropWidth == 0) cropWidth = 360;
        if(cropHeight == 0) cropHeight = 360;
        
		imageMatrix = new Matrix();
		candidateMatrix = new Matrix();
		savedMatrix = new Matrix();
		needsMatrixReset = true;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		// The previous bitmap is recycled unless it is the same object or already recycled.
		// Passing null recycles the old bitmap and leaves no image, without invalidating.
		if (sourceBitmap != null && !sourceBitmap.equals(bitmap) && !sourceBitmap.isRecycled())
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (null != bitmap)
		{
			sourceBitmap = bitmap;
			needsMatrixReset = true;
            imageMatrix.reset();
            candidateMatrix.reset();
            savedMatrix.reset();
            invalidate();
		}
	}
	
	/**
	 * 设置加载图片以及裁剪宽高
	 * 
	 * @param bitmap 图片
	 * @param cropwidth 裁剪宽
	 * @param cropheight 裁剪高
	 */
	public void setImageBitmap(Bitmap bitmap, int cropwidth, int cropheight)
	{
		cropWidth = cropwidth;		// 输出尺寸
		cropHeight = cropheight;
		setImageBitmap(bitmap);
	}
	
	/**
	 * 设置裁剪区域尺寸，非正数时使用360
	 */
	public void setCropArea(int cropwidth, int cropheight)
	{
		// Non-positive values become 360.
		cropheight = cropheight <= 0 ? 360 : cropheight;
        cropWidth = cropwidth <= 0 ? 360 : cropwidth;
        cropHeight = cropheight;
	}
	
	public int getCropWidth()
	{
		return cropWidth;
	}
	
	public int getCropHeight()
	{
		return cropHeight;
	}
	
	/** 
	 * 重写draw，计算裁剪框位置
	 * @see android.widget.ImageView#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas)
	{
		if (drawFilter == null)
		{
			drawFilter =  new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(drawFilter);
		}
		viewWidth = canvas.getWidth();
		viewHeight = canvas .getHeight();
		if (cropWidth > viewWidth)
			cropWidth = viewWidth;
		if (cropHeight > viewHeight)
			cropHeight = viewHeight;
		
		// 矩形裁剪边框
		cropLeft = (viewWidth - cropWidth) / 2 ;
	    cropRight = cropLeft + cropWidth;
	    cropTop = (viewHeight - cropHeight) / 2;
	    cropBottom = cropTop + cropHeight;
		// Called after the frame is computed because super.draw calls onDraw, which uses these
		// values.
		super.draw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		if (sourceBitmap != null)
		{
			if (needsMatrixReset)
			{
				int w = sourceBitmap.getWidth();
				int h = sourceBitmap.getHeight();
				imageMatrix.reset();
				// 图片为横图时自动旋转
				if (w > h)
				{
					// Rotating 90° about the centre and then shifting by (h/2−w/2, w/2−h/2) puts
					// the rotated image's top-left at the origin. Example: a 400×200 image spans x
					// 100..300 and y −100..300 after rotation; the shift (−100, 100) moves it to
					// 0..200 by 0..400.
					int w_tmp = (w >> 1);
					int h_tmp = (h >> 1);
					imageMatrix.postRotate(90, w_tmp, h_tmp);
					imageMatrix.postTranslate(h_tmp - w_tmp, w_tmp - h_tmp);
					w = sourceBitmap.getHeight();
					h = sourceBitmap.getWidth();
				}
				// Fits the width only. Continuing the example on a 1080×1920 view: the scale is
				// 5.4 and the height becomes 2160, so y is −120 and the image overflows the top
				// and bottom equally. A zero view width (before layout) gives scale 0, which is
				// replaced by 1.
				float scale = (float) viewWidth / w;
				if (scale <= 0) scale = 1;
				imageMatrix.postScale(scale, scale);
				float x = ((float) viewWidth - w * scale) / 2;
				float y = ((float) viewHeight - h * scale) / 2;
				imageMatrix.postTranslate(x, y);	// 居中处理
				needsMatrixReset = false;
			}
			canvas.drawBitmap(sourceBitmap, imageMatrix, null);
		}
		drawShade(canvas);
		drawCropFrame(canvas);
		canvas.restore();
	}
	
	/**
	 * 绘制裁剪区域的遮盖
	 * @param canvas 画布
	 */
	private void drawShade(Canvas canvas)
	{
		if (paint == null)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setColor(Color.GRAY);
		// Alpha 125 out of 255 keeps the image visible under the shade.
		paint.setAlpha(125);
		canvas.drawRect(0, 0, viewWidth, cropTop, paint);	// 画布上部遮盖
		canvas.drawRect(0, cropBottom, viewWidth, viewHeight, paint);	// 画布下部遮盖
		canvas.drawRect(0, cropTop,cropLeft, cropBottom, paint);		// 左侧遮盖
		canvas.drawRect(cropRight, cropTop, viewWidth, cropBottom, paint);// 右侧遮盖
	}
	
	/**
	 * 绘制裁剪框
	 * @param canvas 画布
	 */
	private void drawCropFrame(Canvas canvas)
	{
		if (paint == null)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setColor(Color.YELLOW);
		paint.setAlpha(255);
		paint.setStrokeWidth(STROKE_WIDTH);
		canvas.drawLine(cropLeft, cropTop, cropRight, cropTop, paint);
		canvas.drawLine(cropLeft, cropTop, cropLeft, cropBottom, paint);
		canvas.drawLine(cropRight, cropTop, cropRight, cropBottom, paint);
		canvas.drawLine(cropLeft, cropBottom, cropRight, cropBottom, paint);
	}
	
	private float getPinchDistance(MotionEvent evt)
	{
		float x = evt.getX(0) - evt.getX(1);
		float y = evt.getY(0) - evt.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void calcMidPoint(PointF p, MotionEvent evt)
	{
		float x = evt.getX(0) + evt.getX(1);
		float y = evt.getY(0) + evt.getY(1);
		p.set(x / 2, y / 2);
	}
	
	/**
	 * 判断图片边缘与裁剪框的关系
	 * @return true 表示存在边角空隙或图片放大过度，不应用此次变换；否则表示无缝，可显示
	 */
	private boolean needsAdjust()
	{
		if (sourceBitmap != null)
		{
			float[] f = new float[9];
			candidateMatrix.getValues(f);
			// f[2] and f[5] are the translation, which is where the bitmap's (0,0) lands; x4,y4 is
			// where its opposite corner (width,height) lands. Sorting each pair gives the image's
			// bounds on screen.
			float x1 = f[0 * 3 + 2];
			float y1 = f[1 * 3 + 2];
			float x4 = f[0 * 3 + 0] * sourceBitmap.getWidth() + f[0 * 3 + 1] * sourceBitmap.getHeight() + f[0 * 3 + 2];
			float y4 = f[1 * 3 + 0] * sourceBitmap.getWidth() + f[1 * 3 + 1] * sourceBitmap.getHeight() + f[1 * 3 + 2];

			if (x1 < x4)
			{
				imageLeft = Math.round(x1);
				imageRight = Math.round(x4);
			}
			else
			{
				imageLeft = Math.round(x4);
				imageRight = Math.round(x1);
			}
			if (y1 < y4)
			{
				imageTop = Math.round(y1);
				imageBottom = Math.round(y4);
			}
			else
			{
				imageTop = Math.round(y4);
				imageBottom = Math.round(y1);
			}
			int width_now = Math.round((imageRight - imageLeft));
			// Rejects any zoom past twice the view width.
			if (width_now > viewWidth * 2) return true;	// 图片宽度超过视图宽度两倍
			// 图片与裁剪框边缘有间隔
			gapLeft = (imageLeft - 3) > cropLeft;
			gapRight = (imageRight + 3) < cropRight;
			gapTop = (imageTop - 3) > cropTop;
			gapBottom = (imageBottom + 3) < cropBottom;
			return gapLeft || gapRight || gapTop || gapBottom;
		}
		// With no bitmap, every candidate is rejected.
		return true;
	}
	
	public void rotate(float r)
	{
		// Rotates about the view centre and applies the change at once, without the needsAdjust
		// check.
		imageMatrix.postRotate(r, (viewWidth >> 1), (viewHeight >> 1));
		invalidate();
	}
	
	public Bitmap getCroppedBitmap()
	{
		Bitmap bitmap = null;
		try
		{
			// RGB_565 has no alpha channel.
			bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the frame's top-left makes the frame's corner the origin of the new
            // bitmap, so only the area inside the frame is drawn. imageMatrix keeps this shift
            // afterwards.
            imageMatrix.postTranslate(0-cropLeft,0-cropTop);
            canvas.drawBitmap(sourceBitmap, imageMatrix, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            // The source is recycled after export, so the view no longer has an image to draw.
            if (sourceBitmap != null && !sourceBitmap.isRecycled())
            {
            	sourceBitmap.recycle();
            	sourceBitmap = null;
            }
            System.gc();
		}
		catch (Exception e)
		{
			AppLog.error("error", e);
			bitmap = null;
		}
		return bitmap;
	}
	
	enum TouchMode
	{
		None, Move, Zoom;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				touchMode = TouchMode.Move;
				downX = event.getX();
				downY = event.getY();
				// Snapshot taken at gesture start; each move is applied to this snapshot rather
				// than added step by step.
				savedMatrix.set(imageMatrix);
				break;
			case MotionEvent.ACTION_UP:
				touchMode = TouchMode.None;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = TouchMode.Zoom;
				baseDistance = getPinchDistance(event);
				savedMatrix.set(imageMatrix);
				calcMidPoint(midPoint, event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one of two fingers ends the gesture, so the remaining finger does not
				// move the image until a new gesture begins.
				touchMode = TouchMode.None;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == TouchMode.Move)
				{
					candidateMatrix.set(savedMatrix);
					deltaX = event.getX() - downX;
					deltaY = event.getY() - downY;
					// Snaps to one axis when the smaller offset is under 1.5 px. Example: dx 20
					// and dy 1 become dx 20 and dy 0.
					if(Math.abs(deltaX)>Math.abs(deltaY))
					{
						if(Math.abs(deltaY)<1.5)
							deltaY = 0;
					}else
					{
						if(Math.abs(deltaX)<1.5)
							deltaX = 0;
					}
					candidateMatrix.postTranslate(deltaX, deltaY);
				}
				else if (touchMode == TouchMode.Zoom)
				{
					candidateMatrix.set(savedMatrix);
					// The ratio of the current finger distance to the distance at
					// ACTION_POINTER_DOWN, applied about the midpoint taken then. Example: fingers
					// 200 px apart at the start and 300 px apart now give 1.5.
					scaleFactor = getPinchDistance(event) / baseDistance;
					candidateMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
				}
				// A rejected candidate leaves imageMatrix unchanged, so the image stops at the
				// last accepted position.
				if (!needsAdjust())	// 如果图片与裁剪框重叠则显示
				{
					imageMatrix.set(candidateMatrix);
					invalidate();
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
