package com.mellerex.runner.view;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 位图内存缓冲
 * 
 */
public class BitmapMemoryCache {

	/**缓冲实例**/
	private static BitmapMemoryCache instance;

	/** 软引用缓冲,引用无法强制转换为Drawable 只能转为Bitmap **/
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 缓冲实例化
	 * 
	 * @return 返回缓冲实例(如果实例为空,创建新实例)
	 */
	public static BitmapMemoryCache getInstance() {
		if (instance == null) {
			instance = new BitmapMemoryCache();
		}
		return instance;
	}

	/**
	 * 获取指定url的资源
	 * 
	 * @param url 要获取的url
	 * @return 获取到的资源,没有获取到就返回null
	 */
	public Bitmap get(String url) {
		// An entry whose bitmap has been reclaimed gives null and is left in the map.
		if (cache.containsKey(url)) {
			SoftReference<Bitmap> reference = cache.get(url);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 将url传递的资源放入缓冲中
	 * 
	 * @param bitmap 资源位图
	 * @param url 所属url
	 */
	public void put(Bitmap bitmap, String url) {
		// A second put for the same URL replaces the earlier entry.
		cache.put(url, new SoftReference<Bitmap>(bitmap));
	}

}
