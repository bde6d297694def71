/*
 * Keeps recently used bitmaps keyed by URL in two tiers: an LruCache bounded by bytes, sized to a
 * quarter of the app memory class, and an access-ordered map of soft references that holds at most
 * 15 entries. Bitmaps the LruCache drops are moved into the soft tier by entryRemoved, and get
 * promotes a soft hit back into the LruCache. Both maps are static, so each constructor call
 * replaces the caches that every instance shares, and an instance must be built before get, put or
 * clear touch them. Access is guarded by locking the map objects themselves.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache2 {

    private static LruCache<String, Bitmap> memoryCache;

    private static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

    private static final int MAX_SOFT_ENTRIES = 15;

    public BitmapCache2(Context context) {

        // 获取系统分配给每个应用程序的最大内存，进而设置LruCache缓存可以缓 存的大小
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // 设置LruCache缓存可以缓 存的大小：设置为系统分配给每个应用程序的最大内存的1/4
        int cacheSize = 1024 * 1024 * memClass / 4;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // Counts each bitmap as row bytes times height, e.g. a 100x100 ARGB_8888 bitmap is
            // 400*100 = 40,000 bytes, so the LruCache limit is a byte budget rather than an entry
            // count.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                if (value != null) {
                    return value.getRowBytes() * value.getHeight();
                } else {
                    return 0;
                }
            }

            // Runs on eviction, on explicit remove and on replacement by put; any dropped bitmap
            // is kept softly so the garbage collector may still reclaim it.
            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                if (oldValue != null) {
                    synchronized (softCache) {
                        softCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
                }

            }

        };
        // The third argument true makes order follow access, so removeEldestEntry drops the least
        // recently read entry once a put pushes the size to 16.
        softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
                MAX_SOFT_ENTRIES, 0.75f, true) {

            private static final long serialVersionUID = 6040103833179403725L;

            @Override
            protected boolean removeEldestEntry(
                    Map.Entry<String, SoftReference<Bitmap>> eldest) {
                return size() > MAX_SOFT_ENTRIES;
            }

        };

    }

    public Bitmap get(String url) {
        synchronized (memoryCache) {
            // 先从内存缓存中获取Bitmap
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                // 如果找到的话，把元素重新放入，从而保证在LRU算法中是最后被删除的
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }

        // Taking memoryCache before softCache matches the order used when a put evicts and
        // entryRemoved then locks softCache, so both paths acquire the locks the same way.
        synchronized (memoryCache) {
        synchronized (softCache) {
            // 如果内存缓存中找不到，尝试从软引用缓存中获取
            SoftReference<Bitmap> bitmapReference = softCache.get(url);
            if (bitmapReference != null) {
                Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    // 将找到的Bitmap放入内存缓存中，并从软引用缓存(softCache)中删除
                    memoryCache.put(url, bitmap);
                    softCache.remove(url);
                    return bitmap;
                } else {
                    // 软引用已经被释放调了，从软引用缓存中删除
                    softCache.remove(url);
                }
            }
        }
        }

        // Null means a miss in both tiers, including a soft entry whose bitmap was already
        // collected.
        return null;
    }

    /**
     * Null bitmaps are ignored; storing under an existing URL replaces it, which hands the old
     * bitmap to the soft tier through entryRemoved.
     */
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
            }
        }
    }

    /**
     * Empties only the soft tier; bitmaps held in the LruCache stay.
     */
    public void clear() {
        // 清空软引用内存
        synchronized (softCache) {
            softCache.clear();
        }
    }

}
