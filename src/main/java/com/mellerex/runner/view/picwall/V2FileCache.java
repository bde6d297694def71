/*
 * Keeps one shared instance that maps each URL to a file in AppConfig.cacheDir. savaBmpData writes
 * the bitmap there as PNG, replacing any earlier file, and getBmp decodes it back or returns null
 * when no file exists.
 */
package com.mellerex.runner.view.picwall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConfig;
import unnamed.HashUtils;

/**
 * 照片墙图片的SD卡缓存，文件名为图片地址的MD5
 */
public class V2FileCache {
	private static final V2FileCache instance = new V2FileCache();

	public static V2FileCache getInstance() {
		return instance;
	}

	public Bitmap getBmp(String url) {
		File file = new File(AppConfig.cacheDir, HashUtils.md5(url));
		// decodeFile also returns null for a file it cannot decode, so callers treat null as a
		// miss either way.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void savaBmpData(String url, Bitmap bmp) {
		try {
			new File(AppConfig.cacheDir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(AppConfig.cacheDir, HashUtils.md5(url)));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
