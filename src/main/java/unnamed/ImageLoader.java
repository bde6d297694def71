/*
 * Loads images into ImageViews through three tiers: a memory LruCache, PNG files in a cache
 * directory, and a background HTTP download. Entries are keyed by HashUtils.md5 of the URL (or
 * placeholder resource id) joined with the corner radius, so one image at two radii is stored
 * twice. display tries memory and disk; otherwise it shows the placeholder, records in pendingUrls
 * the URL the view now expects, and starts a DownloadTask. That task caches and saves its result,
 * and draws it only if the view still expects that URL. The memory cache and directory are static
 * and replaced by each constructor call, so all instances share the latest ones.
 */
package unnamed;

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
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	private static int placeholderResId = 0;

	private static LruCache<String, Bitmap> memoryCache = null;

	private static String cacheDir = null;

	private final Map<ImageView, String> pendingUrls = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		this(context, "images");
	}

	public ImageLoader(Context context, String dirname) {

		if (context == null) {
			logError("The context is null!");
			throw new NullPointerException();
		} else {
			cacheDir = AppUtils.getCacheDir(context, dirname);
		}

		if (cacheDir == null) {
			throw new NullPointerException();
		}

		// With the default entry size of 1, the LruCache holds at most eight bitmaps, whatever
		// their byte size.
		memoryCache = new LruCache<String, Bitmap>(8);
	}

	private static void logError(String errMsg) {
		Log.e("LruImageCache", errMsg);
	}

	public void setPlaceholderResId(int resId) {
		placeholderResId = resId;
	}

	private static Bitmap currentBitmap;

	public Bitmap getBitmap(String url, float radius) {

		if (radius < 0) {
			logError("The radius is less than 0!");
			return null;
		}

		String hashkey = HashUtils.md5(url + radius);
		currentBitmap = memoryCache.get(hashkey);

		if (currentBitmap == null) {
			// drop the entry before reloading it from disk
			memoryCache.remove(hashkey);
			currentBitmap = loadFromDisk(hashkey);
			if (currentBitmap != null) {
				memoryCache.put(hashkey, currentBitmap);
			}
		}


		return currentBitmap;
	}

	private Bitmap loadFromDisk(String hashkey) {
		File file = new File(cacheDir, hashkey);
		currentBitmap = null;
		if (file.exists()) {
			currentBitmap = BitmapDecoder.decodeFile(file.getAbsoluteFile(), 512);
		}

		return currentBitmap;
	}

	public void display(ImageView iv, String url, float radius) {

		if (iv == null) {
			logError("The iv is null!");
			return;
		}

		if (radius < 0) {
			logError("The radius is less than 0!");
			return;
		}

		currentBitmap = getBitmap(url, radius);

		if (currentBitmap != null) {
			// Clearing the pending URL makes any still-running download for this view skip drawing
			// over the cached image.
			pendingUrls.remove(iv);
			if (iv != null) {
				iv.setImageBitmap(currentBitmap);
			}
		} else {
			showPlaceholder(iv, radius);
			// This must follow showPlaceholder, which itself removes the view's pending URL; in
			// the reverse order the download's result would never be shown.
			pendingUrls.put(iv, url);
			new DownloadTask(iv, radius).execute(url);
		}
	}

	public void showPlaceholder(ImageView iv, float radius) {

		if (iv == null) {
			return;
		}
		pendingUrls.remove(iv);

		if (placeholderResId != 0) {

			String hashkey = HashUtils.md5(String.valueOf(placeholderResId) + radius);
			currentBitmap = memoryCache.get(hashkey);
			if (iv != null && currentBitmap != null) {
				iv.setImageBitmap(currentBitmap);
			} else {
				memoryCache.remove(hashkey);

				currentBitmap = loadFromDisk(hashkey);

				if (iv != null && currentBitmap != null) {
					iv.setImageBitmap(currentBitmap);
					memoryCache.put(hashkey, currentBitmap);
				} else {
					// Neither memory nor disk holds the placeholder at this radius, so it is
					// decoded from resources. Its corner argument is width × radius, so 200 px at
					// 0.1 gives 20. It is then cached and written to disk for next time.
					currentBitmap = BitmapFactory.decodeResource(iv.getResources(), placeholderResId);

					if (currentBitmap != null) {
						currentBitmap = AppUtils.toRoundCorner(currentBitmap, Math.round(currentBitmap.getWidth() * radius));
					}

					if (currentBitmap != null) {
						memoryCache.put(hashkey, currentBitmap);
						saveToDisk(hashkey, currentBitmap);
					}

					if (iv != null) {
						iv.setImageBitmap(currentBitmap);
					}
				}
			}
		}
	}

	private void saveToDisk(String hashkey, Bitmap bitmap) {

		File cacheFile = new File(cacheDir, hashkey);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cacheFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class DownloadTask extends AsyncTask<String, Void, Bitmap> {

		private SoftReference<ImageView> imageRef;

		private float radius;

		private String url;

		DownloadTask(ImageView iv, float radius) {
			// A soft reference lets the view be collected while the download runs. download checks
			// it before connecting, after connecting and after decoding, and returns null without
			// caching once it is gone.
			imageRef = new SoftReference<ImageView>(iv);
			this.radius = radius;
		}

		@Override
		public Bitmap doInBackground(String... params) {
			return download(params);
		}

		@Override
		public void onPostExecute(Bitmap bitmap) {
			showBitmap(bitmap);
		}

		public Bitmap download(String... params) {
			String url = params[0];
			this.url = url;
			String hashkey = HashUtils.md5(url + radius);

			if (imageRef.get() == null) {
				return null;
			}

			Bitmap bitmap = null;

			InputStream is = null;

			try {
				URL mURL = new URL(url);
				URLConnection conn = mURL.openConnection();

				if (conn != null) {
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);

					conn.connect();

					if (imageRef.get() == null) {
						return null;
					}

					is = conn.getInputStream();
					if (is != null) {
						bitmap = BitmapFactory.decodeStream(is);
					} else {
						logError("The inputstream from the url connection is null!");
						throw new NullPointerException();
					}

					if (imageRef.get() == null) {
						return null;
					}

					if (bitmap != null) {

						// Rounding is applied only for a positive radius.
						if (radius > 0) {
							bitmap = AppUtils.toRoundCorner(bitmap, Math.round(bitmap.getWidth() * radius));
						}

						memoryCache.put(hashkey, bitmap);
						saveToDisk(hashkey, bitmap);
					}
				} else {
					logError("Can't open the url connection!");
					throw new NullPointerException();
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

			return bitmap;
		}

		public void showBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			ImageView iv = imageRef.get();
			// Draws only when the view's pendingUrls entry still equals this task's URL, so a view
			// rebound to another image, or already given a cached one, is left alone.
			if (iv != null && bitmap != null && url != null && url.equals(pendingUrls.get(iv))) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
