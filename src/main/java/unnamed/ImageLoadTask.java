/*
 * Loads one image URL per task off the main thread and shows it in the given ImageView. The URL
 * comes in as the first parameter and is looked up in the memory cache, then the file cache, then
 * the network. A hit in a slower source is copied into the faster caches. The static map records
 * the newest URL requested for each view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 在后台加载显示图片
 * 
 */
public class ImageLoadTask extends AsyncTask {

	private ImageView imageView;
	private Context context;
	/**
	 * Shared by all tasks, so it holds the latest URL requested for each view.
	 */
	private static Map<ImageView, String> imageViewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private String url;

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		// 图片下载完后，更新到 ImageView上
		setResultImage((Bitmap) result);
	}

	public ImageLoadTask(Context context, ImageView iv) {
		this.context = context;
		imageView = iv;
	}

	/**
	 * 下载图片，先尝试从内存中读取,再尝试从磁盘缓存中取，最后才开始网络请求
	 */
	protected Bitmap loadBitmap(String... params) {
		url = params[0];
		RunnerLog.debug("url:" + url);
		// Recorded before loading starts. A later task for the same view overwrites this entry, so
		// when this task finishes, setResultImage leaves the view unchanged.
		imageViewUrls.put(imageView, url);
		// 先尝试从内存中取出
		BitmapCache2 bc2 = new BitmapCache2(context);
		FileCache fc = new FileCache();
		Bitmap b = bc2.get(url);
		// 如果内存中没有，则尝试从磁盘缓存中取得
		if (b == null) {
			b = fc.getBitmap(url);
			if (b == null) {
				// 磁盘缓存中也没有，则尝试从网络请求
				b = HttpUtils.downloadBitmap(url);
				if (b != null) {
					fc.saveBitmap(b, url);
					// 将下载到的图片放到内存中
					bc2.put(url, b);
				}
			} else {
				// 将磁盘缓存中的图片放到内存中
				bc2.put(url, b);
			}
		}
		return b;
	}

	/**
	 * 若ImageView仍对应当前url，则显示下载到的图片
	 * 
	 * @param b
	 */
	protected void setResultImage(Bitmap b) {
		String imgUrl = imageViewUrls.get(imageView);
		if (imgUrl.equals(url) && b != null) {
			imageView.setImageBitmap(b);
		}
	}
}
