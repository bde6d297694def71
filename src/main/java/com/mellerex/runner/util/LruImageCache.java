/*
 * Loads remote images into ImageViews through two cache levels: an in-memory LruCache and PNG
 * files in a cache directory. Both levels are keyed by the MD5 of the URL joined with the radius
 * value. loadImage tries memory, then disk. On a miss it shows a rounded default image and starts
 * a DownloadTask that fetches, rounds, stores at both levels and sets the view. All fields are
 * static, so every instance shares one memory cache, directory and default image, and each
 * construction replaces the memory cache.
 */
package com.mellerex.runner.util;

import unnamed.AppUtils;
import unnamed.HashUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;

public class LruImageCache {
	
	public LruImageCache(Context context) {
		this(context, "images");
	}
	
	public LruImageCache(Context context, String cache_dir) {
		if (context == null) {
			Log.e("LruImageCache", "The context is null!");
			throw new NullPointerException();
		}
		dir_path = AppUtils.getCacheDir(context, cache_dir);
		if (dir_path == null) {
			throw new NullPointerException();
		}
		// LruCache here counts entries, so at most 8 bitmaps stay in memory before the least
		// recently used one is evicted.
		cache = new LruCache<String, Bitmap>(8);
	}
	
	private static void logError(String msg) {
		Log.e("LruImageCache", msg);
	}

	private static LruCache<String, Bitmap> cache;
	// 本地缓存路径
	private static String dir_path;
	private static Bitmap bm;
	// 默认bitmap
	private static int def;
	
	public void setDefault(int imgid) {
		this.def = imgid;
	}
	
	public Bitmap getBitmap(String url, float radius) {
		if (radius < 0) {
			logError("The radius is less than 0!");
			return null;
		}
		
		bm = null;
		// The radius is part of the key, so "a.png" at 0.1 and at 0 are separate entries, hashed
		// from "a.png0.1" and "a.png0.0".
		String key = HashUtils.md5(url+radius);

		// 内存中获取
		bm = cache.get(key);
		if (bm == null) {
			// 本地中获取
			cache.remove(key);
			// A disk hit is promoted back into memory; this method never downloads.
			bm = getBitmapLocal(key);
			if (bm != null) {
				cache.put(key, bm);
			}
		}
		return bm;
	}
	
	// 本地获取
	private Bitmap getBitmapLocal(String key) {
		File f = new File(dir_path, key);
		bm = null;
		if (f.exists()) {
			bm = BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		return bm;
	}
	
	// ImageView setImage
	public void loadImage(ImageView iv, String url, float radius) {
		if (iv == null) {
			logError("The iv is null!");
			return;
		}
		if (radius < 0) {
			logError("The radius is less than 0!");
			return;
		}
		// When both levels miss, the view shows the default image until the background download
		// finishes.
		bm = getBitmap(url, radius);
		if (bm != null) {
			if (iv != null) {
				iv.setImageBitmap(bm);
			}
		} else {
			// set default
			setDefBm(iv, radius);
			// async task
			new DownloadTask(iv, radius).execute(url);
		}
	}
	
	public void setDefBm(ImageView iv, float radius) {
		if (iv == null) {
			return;
		}
		// A def of 0 means no default image was set through setDefault.
		if (def == 0) {
			return;
		}
		
		bm = null;
		String key = HashUtils.md5(String.valueOf(def) + radius);
		// 内存中获取
		bm = cache.get(key);
		if (iv != null && bm != null) {
			iv.setImageBitmap(bm);
			return;
		}
		// 本地中获取
		cache.remove(key);
		bm = getBitmapLocal(key);
		if (iv != null && bm != null) {
			iv.setImageBitmap(bm);
			cache.put(key, bm);
			return;
		}
		// 默认图处理
		bm = BitmapFactory.decodeResource(iv.getResources(), def);
		// Corner size is a fraction of the width: a 100-pixel-wide default at radius 0.1 gives r =
		// 10. The default is rounded even when the radius is 0.
		int r = Math.round(bm.getWidth() * radius);
		bm = AppUtils.toRoundCorner(bm, r);
		if (bm != null) {
			cache.put(key, bm);
			setBitmapLocal(key, bm);
		}
		
		if (iv != null) {
			iv.setImageBitmap(bm);
		}
	}
	
	private void setBitmapLocal(String key, Bitmap bitmap) {
		FileOutputStream os = null;
		try {
			File f = new File(dir_path, key);
			// write to f
			try {
				os = new FileOutputStream(f);
				// Write failures are only printed and never reach the caller.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class DownloadTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * A soft reference, so a pending download does not keep the view alive. Each check below
		 * stops the work once the view is gone.
		 */
		private SoftReference<ImageView> iv;
		private float radius;
		
		DownloadTask(ImageView iv, float radius) {
			this.iv = new SoftReference<ImageView>(iv);
			this.radius = radius;
		}

		@Override
		public Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			InputStream is = null;
			String url = params[0];
			// Uses the same key formula as getBitmap, so a finished download is found there on the
			// next call.
			String key = HashUtils.md5(url+radius);
			if (iv.get() == null) {
				return null;
			}
			try {
				final URL mURL = new URL(url);
				final URLConnection conn = mURL.openConnection();
				if (conn == null) {
					logError("Can't open the url connection!");
					throw new NullPointerException();
				}
				conn.setConnectTimeout(10 * 1000);// 超时时间
				conn.setReadTimeout(10 * 1000); // 超时时间
				conn.connect();

				if (iv.get() == null) {
					return null;
				}
				is = conn.getInputStream();
				if (is == null) {
					logError("The inputstream from the url connection is null!");
					throw new NullPointerException();
				}
				bitmap = BitmapFactory.decodeStream(is);
			
				if (iv.get() == null) {
					return null;
				}
				
				// cache
				if (bitmap != null) {
					// Unlike the default image, a downloaded image is rounded only for a positive
					// radius.
					if (radius > 0) {
						int r = Math.round(bitmap.getWidth() * radius);
						bitmap = AppUtils.toRoundCorner(bitmap, r);
					}
					// This runs on the background thread and writes both the shared memory cache
					// and the disk file. onPostExecute sets the view afterwards on the main
					// thread.
					cache.put(key, bitmap);
					setBitmapLocal(key, bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// On any exception the stack trace is printed, and whatever bitmap was decoded so far,
			// possibly null, is returned.
			return bitmap;
		}
		
		@Override
		public void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (iv != null && iv.get() != null && bitmap != null) {
				iv.get().setImageBitmap(bitmap);
			}
		}
	}
}
