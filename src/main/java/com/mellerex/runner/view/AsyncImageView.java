/*
 * Shows an image from a URL, looking first in a static in-memory map of soft references keyed by
 * URL, then in a file named by the MD5 of the URL, and only then downloading it with
 * ImageDownloadTask. A download stores the decoded bitmap in both caches. setImageUrl records
 * currentUrl, and a task shows its result only if that URL is still current, so a slow earlier
 * download cannot replace a later image. The default image is shown for an empty URL and while a
 * download runs.
 */
package com.mellerex.runner.view;

import android.annotation.SuppressLint;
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

import com.mellerex.runner.R;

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

import unnamed.AppLog;
import unnamed.HashUtils;

/**
 * 异步加载图片，并缓存到内存和文件中
 *
 */
public class AsyncImageView extends ImageView
{	
	private Context context;
	private Integer defaultImageResId;
	private static final int defaultImageRes = R.drawable.v2_home_bg_icon;					// 未设置默认图时显示的图片
	private static final boolean cacheEnabled = true;
	private static final String CACHE_DIR_NAME = "background";
	private static final String TAG = AsyncImageView.class.getSimpleName();
	/**
	 * Shared by all instances. Access is synchronized on the map because downloads add entries
	 * from background threads. Entries are only added, and the GC may clear a soft reference, in
	 * which case lookup falls back to the file.
	 */
	private static LinkedHashMap<String, SoftReference<Bitmap>> memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(20);
	/**
	 * The last URL requested; each finished download's URL is compared against it.
	 */
	private String currentUrl;
	
	public AsyncImageView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public AsyncImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	
	/**
	 * 设置默认显示图片
	 * 
	 * @param resid 图片id
	 */
	public void setDefaultImage(Integer resid)
	{
		defaultImageResId = resid;
	}
	
	/**
	 * 加载并显示url图片。
	 * 首先，检查内存缓存和缓存目录；
	 * 若都未命中，启动AsyncTask从http连接加载
	 * 
	 * @param imgUrl 图片地址
	 */
	public void setImageUrl(String imgUrl)
	{
		// Recorded before the empty check so that an empty URL also stops any still-running
		// download for an older URL from being shown.
		currentUrl = imgUrl;
		if (TextUtils.isEmpty(imgUrl))
		{
			showDefaultImage();
		}
		else
		{
			String md5 = hashUrl(imgUrl);
			String cachepath;
			// The external path is <external cache>/background/<md5>; the fallback is <internal
			// cache>/<md5>, without the background folder. Either path depends only on the URL's
			// hash, so a repeated URL finds the same file while the storage state is unchanged.
			if(isExternalStorageMounted() && context.getExternalCacheDir() != null) {
				cachepath = new StringBuilder(getCacheDirPath(context)).append(File.separator).append(md5).toString(); 			// md5文件名
			} else {
				 cachepath = new StringBuilder(context.getCacheDir().getAbsolutePath()).append("/").append(md5).toString();
			}
			// Runs on the calling thread, so a file hit decodes the image here without starting a
			// task.
			Bitmap mBitmap = getCachedBitmap(imgUrl, cachepath);
			if (mBitmap != null)
				setImageBitmap(mBitmap);
			else
				new ImageDownloadTask().execute(imgUrl, cachepath);
		}
	}
	
	private void showDefaultImage()
	{
		if (defaultImageResId != null)
			setImageResource(defaultImageResId);
		else
			setImageResource(defaultImageRes);
	}
	
	/**
	 * 从内存或缓存目录中加载图片
	 * 
	 * @param imgUrl 图片地址
	 * @param cacheDirPath 缓存文件路径
	 * @return 图片，不存在时为null
	 */
	private static Bitmap getCachedBitmap(String imgUrl, String cacheDirPath)
	{
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference;
		synchronized (memoryCache) { reference = memoryCache.get(imgUrl); }
		if(reference != null)
		{
			bitmap = reference.get();
			if (bitmap != null)
				return bitmap;
		}
		// A file hit is not put back into memoryCache, so later lookups for this URL read the file
		// again until a download refills the map.
		bitmap = loadBitmapFromFile(cacheDirPath);
		return bitmap;
	}
	
	/**
	 * 加载本地图片
	 * 
	 * @param bitmapFullPath 图片全称
	 * @return  bitmap
	 */
	public static Bitmap loadBitmapFromFile(String bitmapFullPath)
	{
		try
		{
			File bitmapFile = new File(bitmapFullPath);
			if (bitmapFile.exists())
			{
				Bitmap b = BitmapFactory.decodeFile(bitmapFullPath);
				// 修改文件最近读取的时间戳，便于删除时比较最长时间未用文件
				bitmapFile.setLastModified(System.currentTimeMillis()); 
				return b;
			}
		}
		catch (Exception e)
		{
			AppLog.error(TAG, e);
		}

		// Null means the file is missing, decoding failed, or an exception was logged.
		return null;
	}

	public static void saveBitmapToFile(String filePath, Bitmap bm){
		if(bm == null||filePath==null||"".equals(filePath)){
			return;
		}
		File f = new File(filePath);
		// An existing file is never overwritten, so the first stored copy for a URL is kept. On a
		// write failure the partly written file is deleted.
		if (!f.exists()) {
			try {
				File parent = f.getParentFile();
				if(!parent.exists()){
					parent.mkdirs();
				}
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so the quality value 100 has no effect here.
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
	public static String getCacheDirPath(Context context)
	{
		String dirPath = null;
		 // Android 2.2以下的版本需要自己拼目录
		if (isFroyoOrLater()) {
			dirPath = new StringBuilder().append(context.getExternalCacheDir().getPath()).append(File.separator)
			.append(CACHE_DIR_NAME).toString();
		} else {
			String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/" + CACHE_DIR_NAME;
			dirPath = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
			.append(cacheDirPath).toString();
		}
		return dirPath;
	}
	
	public static boolean isFroyoOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
	
	private static String hashUrl(String imgUrl)
	{
		return HashUtils.md5(imgUrl);
	}
	
	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	class ImageDownloadTask extends AsyncTask<String, Bitmap, Bitmap>
	{
		private String url;
		private String imagePath;
		
		@Override
		public Bitmap doInBackground(String... urlPath)
		{
			return loadBitmap(urlPath);
		}
		
		@Override
		public void onPostExecute(Bitmap bitmap)
		{
			displayBitmap(bitmap);
		}
		
		@Override
		public void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, showing the placeholder during the
			// download.
			showDefaultImage();
			super.onPreExecute();
		}
		
		/**
		 * Expects urlPath[0] to be the URL and urlPath[1] the cache file path. It returns null on
		 * any failure, and the stream is closed in finally in every case.
		 */
		public Bitmap loadBitmap(String... urlPath)
		{
			this.url = urlPath[0];
			this.imagePath = urlPath[1];
			 InputStream in = null;
			 Bitmap bitmap = null;

		    try {
		        URL url = new URL(this.url);
		        URLConnection conn = url.openConnection();
		        // Waits at most 5 s to connect and 10 s between reads.
		        conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
		        conn.connect();
		        in = conn.getInputStream();
		        BitmapFactory.Options options = new BitmapFactory.Options(); 
				// A sample size of 1 decodes at full resolution.
				options.inSampleSize = 1;
		        
		        Rect rect = new Rect(0, 0, 0, 0);
		        bitmap = BitmapFactory.decodeStream(in, rect, options);
		        if(bitmap != null)
		        {
		        	synchronized (memoryCache) { memoryCache.put(this.url, new SoftReference<Bitmap>(bitmap)); }    // 将bitmap加入到内存缓存中
		        	saveBitmapToFile(imagePath, bitmap);
		        }
		        
		    } catch (MalformedURLException e) {
		    	e.printStackTrace();
		    	Log.e(TAG, "图片url不存在");
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	Log.e(TAG, "图片IOException");
		    } catch (Exception e2) {
			     Log.e("TAG", "Couldn't load bitmap from url: " + this.url);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignore) {
					}
		       }
		    }
		    return bitmap;
		}
		
		public void displayBitmap(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// Example: setImageUrl("a") then setImageUrl("b"). If the task for "a" finishes last,
			// its url no longer equals currentUrl, so its bitmap is only cached, not shown. A view
			// that is not shown also skips display.
			if(isShown() && bitmap != null && TextUtils.equals(url, currentUrl))
			{
				setImageBitmap(bitmap);
			}
		}
	}
}
