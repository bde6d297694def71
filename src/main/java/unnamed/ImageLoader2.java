/*
 * Shows remote images in a HyImageView using three tiers: a soft-referenced memory cache shared
 * through BitmapCache, a file in the app's files directory named by ChannelHelper.toFileName(url),
 * and a download on a five-thread pool while a placeholder shows. imageViewUrls records the latest
 * URL asked for each view, so a download that finishes late only reaches a view that still wants
 * it. Decoded or downloaded bitmaps are scaled to the screen and put in memory; downloads are
 * saved to file on the handler's thread. toRoundBitmap is a separate static helper that crops a
 * bitmap to a circle.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.mellerex.runner.view.HyImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {

	/**
	 * Static and shared by all instances; the garbage collector may clear a SoftReference under
	 * memory pressure, so get() on an entry can return null.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache = BitmapCache.getInstance().getCache();// 缓存图片
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	/**
	 * Weak keys let an entry vanish once its view is collected; synchronized because display
	 * writes it and the handler reads it.
	 */
	private static Map<ImageView, String> imageViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Needed by scaleToScreen and setScreenSize on every display path; the no-argument constructor
	 * leaves it null.
	 */
	private Activity activity;
	private int defaultImageRes;

	public int width;
	public int height;
	
	public ImageLoader2() {
	}

	public ImageLoader2(Activity activity, int defaultImageRes, int width, int height) {
		this.activity = activity;
		this.defaultImageRes = defaultImageRes;
		this.width = width;
		this.height = height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setDefaultImage(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}

	public void display(String url, HyImageView imageView) {
		display(url, imageView, defaultImageRes, this.width, this.height);
	}

	public void display(String url, HyImageView imageView, int defaultImageRes) {
		display(url, imageView, defaultImageRes, this.width, this.height);
	}

	public void display(String url, HyImageView imageView, int defaultImageRes, int width, int height) {
		// Recorded before any branch, so a pending download for a view's earlier URL is discarded
		// when it arrives.
		imageViewUrls.put(imageView, url); // 缓存url
		Bitmap bitmap = getCachedBitmap(url); // 内存缓存
		if (bitmap != null) {
			imageView.setScreenSize(activity, width, height, bitmap);
			System.out.println("缓存图片");
		} else {
			String filename = ChannelHelper.toFileName(url);
			String filepath = imageView.getContext().getFilesDir() + File.separator + filename;
			File file = new File(filepath);
			// The file is decoded and scaled on the calling thread, not on the pool.
			if (file.exists()) { // 外存缓存
				Bitmap bmp = BitmapDecoder.decodeFile(imageView.getContext(), filename);
				if (bmp != null) {
					Bitmap zoomBm = scaleToScreen(bmp);
					imageView.setImageBitmap(zoomBm);
					imageView.setScreenSize(activity, width, height, zoomBm);
					// 进入内存待命
					memoryCache.put(url, new SoftReference<Bitmap>(zoomBm));
					System.out.println("SD缓存");
				}
			} else {
				imageView.setImageResource(defaultImageRes);
				// Placeholder first, then a pool thread fetches; the cached-file check above means
				// each image is downloaded only while no saved file exists.
				loadAsync(url, imageView, width, height); // 异步加载				
				System.out.println("线程加载");
			}
		}
	}

	public Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
		if (memoryCache.containsKey(url)) {
			// containsKey followed by get returns null both on a miss and when the soft reference
			// was cleared.
			bitmap = memoryCache.get(url).get();
		}
		return bitmap;
	}

	public void loadAsync(final String url, final HyImageView imageView, final int width, final int height) {
		// Created inside loadAsync, so it binds to the caller's Looper; callers must be on a
		// Looper thread, normally the main thread, where handleMessage then runs.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String tag = imageViewUrls.get(imageView);
				// Example: a view asked for A and then B; when A's bitmap arrives the tag is B, so
				// it is dropped and not saved to file, though downloadBitmap already put it in
				// memory.
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						imageView.setScreenSize(activity, width, height, (Bitmap) msg.obj);
						try {
							BitmapDecoder.saveToFile(imageView.getContext(), ChannelHelper.toFileName(url), (Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		threadPool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				// Runs on a pool thread; a failed download yields null, and the handler then does
				// nothing.
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}

	private Bitmap downloadBitmap(String url, int width, int height) {
		Bitmap zoomBm = null;
		try {
			Bitmap bitmap = BitmapDecoder.decodeSampled(url, width, height);
			if (bitmap != null) {
				zoomBm = scaleToScreen(bitmap);
				memoryCache.put(url, new SoftReference<Bitmap>(zoomBm));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zoomBm;
	}

	/**
	 * Scales uniformly to the screen's shorter side: on a 720x1280 portrait screen a 360x200
	 * bitmap uses factor 720/360 = 2 and becomes 720x400.
	 */
	private Bitmap scaleToScreen(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		Matrix matrix = new Matrix();
		if (w < h) {
			matrix.postScale(scaleWidth, scaleWidth);
		} else {
			matrix.postScale(scaleHeight, scaleHeight);
		}

		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Crops a centered square from the longer side, paints a rounded rectangle whose radius is
	 * half the side, which is a circle, and then draws the bitmap with SRC_IN so only pixels
	 * inside the circle remain. A 200x100 input gives clip 50, source rect (50,0,150,100) and a
	 * 100x100 output.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Integer division runs before widening to float, so an odd side of 101 gives radius
			// 50.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// Clears to fully transparent, so the corners outside the circle stay transparent in the
		// output.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the destination already has alpha, so the circle's
		// color never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

}
