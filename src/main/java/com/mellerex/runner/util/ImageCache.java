/*
 * Holds decoded bitmaps by URL behind soft references, so the garbage collector may clear them
 * under memory pressure. There is a single lazily created instance, and its map is static. Lookups
 * treat a cleared or recycled bitmap as absent. The recyle methods both free bitmap memory and
 * drop the entries.
 */
package com.mellerex.runner.util;

import unnamed.AppUtils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片缓存类
 *
 */
public class ImageCache {

    private static ImageCache self;

    public static ImageCache getInstance() {

        if (self == null) {
            self = new ImageCache();
        }

        return self;
    }

    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * @return the cach
     */
    public ConcurrentHashMap<String, SoftReference<Bitmap>> getCach() {
        // Returns the live map itself, so any change made through it affects every user of the
        // cache.
        return cache;
    }

    // 判断是否被缓存了
    public boolean isCached(String url) {

        boolean isInCah = false;
        if (AppUtils.isEmpty(url)) {
            return false;
        }
        if (cache.containsKey(url)) {
            SoftReference<Bitmap> rel = cache.get(url);
            // Only a reference that still holds a bitmap counts. Unlike get, this check does not
            // look at isRecycled, so a recycled bitmap still reports as cached.
            if (rel != null && rel.get() != null) {
                isInCah = true;
            }
        }
        return isInCah;
    }

    // 放入缓存
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }

    // 取出缓存
    public Bitmap get(String url) {
        SoftReference<Bitmap> bitmapReference = cache.get(url);
        if (bitmapReference != null) {
            Bitmap bitmap = bitmapReference.get();
            // Stale entries are dropped on read, so a later isCached returns false for them.
            if (bitmap == null || bitmap.isRecycled()) {
                cache.remove(url);
                return null;
            } else {
                return bitmap;
            }
        }
        return null;
    }

    // 回收内存
    public void recyle() {
        System.out.println("回收内存----------=" + cache.size());
        if (cache.size() != 0) {

            for (SoftReference<Bitmap> ref : cache.values()) {
                Bitmap bitmap = ref.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A recycled bitmap can no longer be drawn, so callers must not keep using
                    // bitmaps they fetched earlier.
                    bitmap.recycle();
                }

            }
            cache.clear();
            System.gc();
        }
    }

    // 单个图片回收
    public void recyle(String key) {
        if (isCached(key)) {
            SoftReference<Bitmap> ref = cache.get(key);
            // The entry is removed before recycling, so get never hands out the recycled bitmap.
            cache.remove(key);
            if (ref != null) {
                Bitmap bmp = ref.get();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    public void recyle(HashSet<String> urls) {
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                recyle(url);
            }
            // The caller's own set is emptied after its URLs are recycled.
            urls.clear();
            System.out.println("回收bitmap内存=" + urls.size());
            System.gc();
        }
    }
}
