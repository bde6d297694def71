/*
 * Displays an image from a URL by trying a static soft-reference memory map, then an optional file
 * copy on disk, and only then an HTTP download on an AsyncTask. setImageUrl records the URL as
 * currentUrl and picks the disk path. The task shows the default image, then downloads and decodes
 * on a worker thread, fills the memory map and the disk file, and sets the result only if the view
 * still shows the same URL. setDefaultImage must be called before setImageUrl for a placeholder to
 * appear.
 */
package com.mellerex.runner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import android.annotation.SuppressLint;
import unnamed.HashUtils;

public class V2PhotowallImageView extends ImageView {

	private static final String TAG = V2TrackAsyncImageView.class
			.getSimpleName();
	private boolean saveNative = false;
	private static final String PATH_PREFIX = "Runner/track/";
	/**
	 * Shared by every instance of this class and locked on itself because the worker thread writes
	 * to it; 20 is only the initial capacity, no shown code removes keys, and a cleared bitmap
	 * reads as a miss.
	 */
	private static LinkedHashMap<String, SoftReference<Bitmap>> bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			20);
	private Integer defaultImageRes;
	private Context context;
	/**
	 * The last URL passed to setImageUrl; a finished download compares against it, so a view
	 * rebound to another URL ignores the older result.
	 */
	private String currentUrl;

	public V2PhotowallImageView(Context context) {
		super(context);
		this.context = context;
	}

	public V2PhotowallImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setDefaultImage(Integer resid) {
		this.defaultImageRes = resid;
	}

	public void setImageUrl(String imgUrl, boolean isSaveNative) {
		this.saveNative = isSaveNative;
		this.currentUrl = imgUrl;
		if (TextUtils.isEmpty(imgUrl)) {
			showDefaultImage();
		} else {
			// Stays null when saving is off; loadCachedBitmap then skips the disk and the task
			// skips writing.
			String imagePath = null;
			if (saveNative) {
				String md5 = V2PhotowallImageView.md5Of(imgUrl);
				// The external cache is used only when storage is mounted and getExternalCacheDir
				// is non-null, which getCacheDirPath needs; otherwise the path is
				// "<cacheDir>/<hash>" with the HashUtils.md5 value of the URL as the file name.
				if (V2PhotowallImageView.isExternalStorageMounted() && context.getExternalCacheDir() != null) {
					imagePath = getCacheDirPath(context) + File.separator + md5;
				} else {
					imagePath = context.getCacheDir().getAbsolutePath() + "/"
							+ md5;
				}
			}
			Bitmap mBitmap = loadCachedBitmap(imgUrl, imagePath);
			if (mBitmap != null) {
				this.setImageBitmap(mBitmap);
			} else {
				AsyncTask task = new PhotowallLoadTask();
				task.execute(new String[] { imgUrl, imagePath });
			}
		}
	}

	private void showDefaultImage() {
		if (defaultImageRes != null) {
			setImageResource(defaultImageRes);
		}

	}

	/**
	 * Returns a live bitmap from the memory map, else, when saveNative is set, whatever
	 * decodeLocalBitmap reads from imagePath, else null; a cleared soft reference counts as a
	 * miss.
	 */
	private Bitmap loadCachedBitmap(String imgUrl, String imagePath) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference;
		synchronized (bitmapCache) {
			reference = bitmapCache.get(imgUrl);
		}
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		if (saveNative) {
			bitmap = decodeLocalBitmap(imagePath);
		}
		return bitmap;
	}

	public static Bitmap decodeLocalBitmap(String imagePath) {
		Bitmap bitmap = null;
		File file = new File(imagePath);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(imagePath);
			// Each read sets the file's modification time to now, so its timestamp tracks the
			// latest use.
			file.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap only when no file exists at the path, so an existing copy is never
	 * replaced; missing parent directories are created, and an I/O failure deletes the partial
	 * file. A null bitmap or a null or empty path returns at once.
	 */
	public static void saveBitmap(String imagePath, Bitmap bm) {
		if (bm == null || imagePath == null || "".equals(imagePath)) {
			return;
		}
		File f = new File(imagePath);
		if (!f.exists()) {
			try {
				File file = f.getParentFile();
				if (!file.exists()) {
					file.mkdirs();
				}
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so the quality value 100 does not change the output.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				f.delete();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
			}
		}
	}

	@SuppressLint("NewApi")
	public static String getCacheDirPath(Context context) {
		String str;
		if (isFroyoOrLater()) {
			str = context.getExternalCacheDir().getPath() + File.separator
					+ PATH_PREFIX;
		} else {
			String cacheDirpath = "/Android/data/"
					+ context.getPackageName() + "/cache/" + PATH_PREFIX;
			str = Environment.getExternalStorageDirectory().getPath()
					+ cacheDirpath;
		}
		return str;
	}

	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * md5加密
	 * 
	 * @param url
	 * @return md5加密后的字符串
	 */
	private static String md5Of(String url) {

		return HashUtils.md5(url);
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Raw AsyncTask that takes a String array of URL and disk path; onPreExecute and onPostExecute
	 * run on the UI thread, downloadBitmap on a worker thread.
	 */
	class PhotowallLoadTask extends AsyncTask {
		private String url;
		private String savePath;

		@Override
		public Object doInBackground(Object... params) {
			return downloadBitmap((String[]) params);
		}

		@Override
		public void onPostExecute(Object result) {
			displayBitmap((Bitmap) result);
		}

		@Override
		public void onPreExecute() {
			// 预加载默认图片显示
			showDefaultImage();
			super.onPreExecute();
		}

		public Bitmap downloadBitmap(String... params) {
			this.url = params[0];
			this.savePath = params[1];
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				URL url = new URL(this.url);
				URLConnection conn = url
						.openConnection();
				// Timeouts of 5000 ms to connect and 10000 ms to read bound how long a stalled
				// server can hold the worker.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.connect();

				in = conn.getInputStream();

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution.
				opts.inSampleSize = 1;
				Rect rect = new Rect(0, 0, 0, 0);
				bitmap = BitmapFactory.decodeStream(in, rect, opts);

				if (bitmap != null) {
					synchronized (bitmapCache) {
						bitmapCache.put(this.url, new SoftReference<Bitmap>(
								bitmap));
					}
					if (saveNative) {
						saveBitmap(savePath, bitmap);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.e(TAG, "图片url不存在");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "图片IOException");
			} catch (Exception e) {
				// Any failure leaves bitmap null, so the default image set in onPreExecute stays.
				Log.e("TAG", "Couldn't load bitmap from url: " + url);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return bitmap;
		}

		public void displayBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// The bitmap is applied only while the view is shown and currentUrl still equals this
			// task's URL; a null result changes nothing.
			if (V2PhotowallImageView.this.isShown()) {
				if (bitmap != null
						&& url.equals(V2PhotowallImageView.this.currentUrl)) {
					V2PhotowallImageView.this.setImageBitmap(bitmap);
				}
			}
		}
	}

}
