/*
 * Keeps decoded bitmaps in one process-wide map from URL string to soft reference, so the garbage
 * collector may drop them under memory pressure. Lookups through get also prune entries whose
 * bitmap has been collected or recycled. The remove methods and clearAll recycle the live bitmaps
 * they evict. The map is static, so every BitmapCache object and any caller of getCache share the
 * same entries.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache {

	private static BitmapCache instance;

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * Returns the live shared map, not a copy; changes made through it bypass the recycling done
	 * by the remove methods.
	 */
	public ConcurrentHashMap<String, SoftReference<Bitmap>> getCache() {
		return cache;
	}

	/** 判斷緩存中是否已經存在該對象 */
	public boolean isCached(String url) {
		if (AppUtils.isEmpty(url)) {
			return false;
		}

		boolean ret = false;
		if (cache.containsKey(url)) {
			SoftReference<Bitmap> rel = cache.get(url);
			// An entry counts as cached only while its soft reference still holds a bitmap; a
			// recycled but uncollected bitmap still passes this check.
			ret = rel != null && rel.get() != null;
		}
		return ret;
	}

	public void put(String url, Bitmap bitmap) {
		// A null bitmap is ignored, so any existing entry for the URL stays.
		if (bitmap != null) {
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	public Bitmap get(String url) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> bitmapReference;

		bitmapReference = cache.get(url);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();

			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			} else {
				// A cleared or recycled entry is dropped here, so later isCached calls stop
				// reporting it.
				cache.remove(url);
				bitmap = null;
			}
		}

		return bitmap;
	}

	/** 清除所有已加載Bitmap內存 */
	public void clearAll() {
		System.out.println("回收内存----------=" + cache.size());
		if (cache.size() == 0) {
			return;
		}
		Collection<SoftReference<Bitmap>> bitmapCollection = cache.values();
		Iterator<SoftReference<Bitmap>> iterator = bitmapCollection.iterator();

		while (iterator.hasNext()) {
			SoftReference<Bitmap> ref = iterator.next();
			Bitmap bitmap = ref.get();

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		cache.clear();
		System.gc();
	}

	/** 清除緩存中指定bitmap */
	public void remove(String key) {
		if (isCached(key)) {
			SoftReference<Bitmap> ref = cache.get(key);
			cache.remove(key);
			if (ref != null) {
				Bitmap bmp = ref.get();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
	}

	/** 清除緩存中指定bitmap */
	public void removeAll(HashSet<String> keys) {
		if (keys != null && keys.size() > 0) {
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String item = iterator.next();
				remove(item);
			}
			keys.clear();
			System.out.println("回收bitmap内存=" + keys.size());
			System.gc();
		}
	}
}
