/*
 * A lazily created single instance holds bitmaps through soft references keyed by string, so the
 * garbage collector may free them under memory pressure.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/***
 * 软引用方式加载
 * 先申明一个缓存器，SoftBitmapCache是一个单例，里面使用HashMap保存软引用后的Bitmap对象
 */
public class SoftBitmapCache {

    private static SoftBitmapCache instance;
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public static SoftBitmapCache getInstance() {
        if (instance == null) {
            instance = new SoftBitmapCache();
        }

        return instance;
    }

    /**
     * Returns null when the key is absent or its bitmap was already collected; collected entries
     * stay in the map until put replaces them.
     */
    public Bitmap get(String key) {
        if (cache.containsKey(key)) {
            SoftReference<Bitmap> reference = cache.get(key);
            Bitmap bitmap = reference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * @param bitmap 缓存内容
     * @param key    缓存对应的key
     */
    public void put(Bitmap bitmap, String key) {
        cache.put(key, new SoftReference<Bitmap>(bitmap));
    }
}
