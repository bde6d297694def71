// Stand-in for afinal's FinalBitmap: loads image URLs into ImageViews off the main thread, with disk and memory caches.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bitmaps decode at full size, with no sampling, and each cache stays off until its config method
 * runs: with neither, every display call downloads the URL again. create ignores the context.
 */
public class FinalBitmap {
	/** The latest request of each view; an older load that finishes later is dropped. */
	private final Map<ImageView, Object> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());
	private File diskDir;
	private LruCache<String, Bitmap> memory;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configDiskCachePath(String path) {
		diskDir = new File(path);
		diskDir.mkdirs();
	}

	public void configMemoryCachePercent(float percent) {
		memory = new LruCache<String, Bitmap>(Math.max(1, (int) (Runtime.getRuntime().maxMemory() * percent))) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void display(ImageView view, String url) {
		display(view, url, null, null);
	}

	public void display(final ImageView view, final String url, Bitmap loadingBitmap, final Bitmap failBitmap) {
		Bitmap cached = memory == null || url == null ? null : memory.get(url);
		if (cached != null) {
			requests.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		if (loadingBitmap != null) {
			view.setImageBitmap(loadingBitmap);
		}
		final Object request = new Object();
		requests.put(view, request);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				view.post(new Runnable() {
					public void run() {
						if (requests.get(view) != request) {
							return;
						}
						requests.remove(view);
						if (bitmap != null) {
							if (memory != null) {
								memory.put(url, bitmap);
							}
							view.setImageBitmap(bitmap);
						} else if (failBitmap != null) {
							view.setImageBitmap(failBitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			File file = diskDir == null ? null : new File(diskDir, Integer.toHexString(url.hashCode()));
			if (file != null && !file.exists()) {
				File part = File.createTempFile("img", ".part", diskDir);
				InputStream in = new URL(url).openStream();
				try {
					Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
				part.renameTo(file);
			}
			InputStream in = file == null ? new URL(url).openStream() : new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
