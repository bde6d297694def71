package com.mellerex.runner.view.picwall;

import android.app.Activity;
import android.graphics.Bitmap;

import unnamed.BitmapLoadUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class V2ImageLoaderTask {
    private static final String TAG = V2ImageLoaderTask.class.getSimpleName();
    
    // 用软引用做一缓存
    private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    
    /**
     * Lookup order is memory, then the file cache, then the network. A key whose soft reference
     * was cleared is dropped from memory and looked up again in the file cache and the network.
     */
    public Bitmap loaDrawable(final String imageUrl, final Activity mActivity) { 
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            Bitmap drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
            imageCache.remove(imageUrl);
            return loaDrawable(imageUrl, mActivity);
        }else {
        	//从SD卡内读取缓存图片
			Bitmap bmp = V2FileCache.getInstance().getBmp(imageUrl);
			if (bmp != null) {
				return  bmp;
			}else {
				bmp = loadImageFromUrl(imageUrl, mActivity);
				return bmp;
			}
			
		}
    }
    
    /**
     * A decoded bitmap is written to both caches. An OutOfMemoryError or any exception during
     * decoding gives null.
     */
    public Bitmap loadImageFromUrl(String url, Activity mActivity) { 
		Bitmap bmp = null;
		try {
			bmp = BitmapLoadUtils.loadScaledBitmap(mActivity, url, 3.0f);
			if (bmp != null) {
				V2FileCache.getInstance().savaBmpData(url, bmp);
				imageCache.put(url, new SoftReference<Bitmap>(bmp));
			}
		} catch (OutOfMemoryError e) {
			System.out.println("溢出...");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
}
