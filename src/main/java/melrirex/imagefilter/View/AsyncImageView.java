/*
 * Image view that shows a picture fetched by URL, looking first in a shared in-memory cache of
 * soft references, then in a disk file named by the URL's HashUtils.md5 hash, and only then
 * downloading on a background task. setImageUrl picks the disk path and either sets the bitmap at
 * once or starts LoadImageTask. That task shows the default image, downloads the picture, stores
 * it in both caches and sets it only if the view still wants that URL. The memory cache is static,
 * so every instance shares it, and each access synchronizes on the map.
 */
package melrirex.imagefilter.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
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

import com.mellerex.runner.R;
import android.annotation.SuppressLint;
import unnamed.HashUtils;

public class AsyncImageView extends ImageView {

	private static final String TAG = AsyncImageView.class.getSimpleName();
	private static final boolean DEBUG = true;
	private static final String BACKGROUND_DIR = "background"; // 背景图缓存文件夹名
	private static final int DEFAULT_IMAGE_RES = R.drawable.ic_launcher;

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; 20 is only
	 * the initial capacity, and nothing here removes entries.
	 */
	private static LinkedHashMap<String, SoftReference<Bitmap>> memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			20);
	private Integer defaultImage;
	private Context context;
	/**
	 * Holds the latest requested URL so a download for an older URL is not shown after the view
	 * has moved on.
	 */
	private String currentUrl;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AsyncImageView(Context context) {
		super(context);
		this.context = context;
	}

	public void setDefaultImage(Integer resid) {
		defaultImage = resid;
	}

	public void setImageUrl(String imgUrl) {
		currentUrl = imgUrl;
		// currentUrl is already updated, so a pending task for an earlier URL will not replace the
		// default image shown here.
		if (TextUtils.isEmpty(imgUrl)) {
			showDefaultImage();
			return;
		}
		String md5 = hashUrl(imgUrl);
		String imagePath;
		// External cache is used only when storage is mounted and getExternalCacheDir is non-null;
		// otherwise the file goes straight into the internal cache directory.
		if (isExternalStorageMounted() && context.getExternalCacheDir() != null) {
			imagePath = getCacheDirPath(context) + File.separator + md5;
		} else {
			imagePath = context.getCacheDir().getAbsolutePath() + "/" + md5;
		}
		// A memory or disk hit is set synchronously, so a disk decode runs on the calling thread.
		Bitmap mBitmap = getCachedBitmap(imgUrl, imagePath);
		if (mBitmap != null) {
			setImageBitmap(mBitmap);
		} else {
			new LoadImageTask().execute(imgUrl, imagePath);
		}
	}

	/**
	 * The key can be any string; getCachedBitmap finds this entry only when the same string is
	 * later passed as a URL.
	 */
	public void setImageDateString(String timestamp, Bitmap bitmap) {
		synchronized (memoryCache) {
			memoryCache.put(timestamp, new SoftReference<Bitmap>(bitmap));
		}
		if (isShown() && bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置默认图片
	 */
	private void showDefaultImage() {
		if (defaultImage != null) {
			this.setImageResource(defaultImage);
		} else {
			this.setImageResource(DEFAULT_IMAGE_RES);
		}
	}

	private static Bitmap getCachedBitmap(String imgUrl, String imagePath) {
		synchronized (memoryCache) {
			if (memoryCache.containsKey(imgUrl)) {
				SoftReference<Bitmap> reference = memoryCache.get(imgUrl);
				// A cleared reference falls through to the disk file.
				Bitmap bitmap = reference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		return loadBitmapFile(imagePath);

	}

	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String url;// 图片下载路径
		private String savePath;// 保存图路径

		@Override
		public Bitmap doInBackground(String... params) {
			return downloadBitmap(params);
		}

		@Override
		public void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		@Override
		public void onPreExecute() {
			showDefaultImage();
			super.onPreExecute();
		}

		/**
		 * params must be the URL then the save path, matching the execute call in setImageUrl.
		 */
		public Bitmap downloadBitmap(String... params) {
			url = params[0];
			savePath = params[1];
			InputStream stream = null;
			Bitmap bitmap = null;
			try {
				URL urlUrl = new URL(url);
				URLConnection urlConn = urlUrl.openConnection();
				urlConn.setConnectTimeout(5 * 1000);
				urlConn.setReadTimeout(10 * 1000);
				urlConn.connect();
				stream = urlConn.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// Undecodable data gives null, so nothing is cached and the view keeps the default
				// image.
				bitmap = BitmapFactory.decodeStream(stream, new Rect(0, 0, 0, 0), options);
				if (bitmap != null) {
					synchronized (memoryCache) {
						memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					// Saving runs here on the background thread, after the memory entry is already
					// visible to other views.
					saveBitmap(savePath, bitmap);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.e(TAG, "图片url不存在");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "图片IOException");
			} catch (Exception e) {
				Log.e("TAG", "Couldn't load bitmap from url: " + url);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
			return bitmap;
		}

		public void showBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Example: setImageUrl("A") then setImageUrl("B"); if A's download finishes last, "A"
			// differs from currentUrl "B" and is skipped.
			if (isShown() && bitmap != null && TextUtils.equals(url, currentUrl)) {
				AsyncImageView.this.setImageBitmap(bitmap);
			}
		}

	}

	public static Bitmap loadBitmapFile(String imagePath) {
		Bitmap bitmap = null;
		try {
			File file = new File(imagePath);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(imagePath);
				// Touching the modification time records that the cached file was just used.
				file.setLastModified(System.currentTimeMillis());
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return bitmap;
	}

	public static void saveBitmap(String imagePath, Bitmap bm) {
		if (bm == null || imagePath == null || "".equals(imagePath)) {
			return;
		}
		File f = new File(imagePath);
		// An existing file is never overwritten.
		if (!f.exists()) {
			try {
				File parentFile = f.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so the quality argument has no effect.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				// Deleting removes a partly written file so it is not later decoded as cache.
				f.delete();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
			}
		}
	}

	/**
	 * 获取背景缓存根目录
	 */
	@SuppressLint("NewApi")
	public static String getCacheDirPath(Context context) {
		if (supportsExternalCacheDir()) {
			return context.getExternalCacheDir().getPath() + File.separator + BACKGROUND_DIR;
		} else {
			String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/" + BACKGROUND_DIR;
			return Environment.getExternalStorageDirectory().getPath() + cacheDir;
		}
	}
	
	/**
	 * 判断系统是否支持设置在外部存储器上的缓存目录context.getExternalCacheDir()
	 */
	public static boolean supportsExternalCacheDir() {
		// Context.getExternalCacheDir exists from API level 8.
		return android.os.Build.VERSION.SDK_INT >= 8;
	}

	private static String hashUrl(String url) {
		return HashUtils.md5(url);
	}

	/**
	 * 存储卡是否可用
	 */
	public static boolean isExternalStorageMounted() {
		// True only for the mounted, read-write state, not read-only.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
