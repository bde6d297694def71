/*
 * Loads a Bitmap from a URL, either with a fixed half-size sample or with a sample rate sized to
 * the screen width. The second loader reads the image twice: a bounds-only pass to learn its
 * width, then a full decode from a fresh stream.
 */
package com.mellerex.runner.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import unnamed.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class V2BitmapLoadUtils {

	private static final String TAG = V2BitmapLoadUtils.class.getSimpleName();

	/**
	 * 根据图片url加载bitmap（按 1/2 采样）
	 */
	public static Bitmap loadImageFromUrl(String url) {
		URL tempUrl;
		InputStream inputStream = null;
		try {
			tempUrl = new URL(url);
			inputStream = (InputStream) tempUrl.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bmp = null;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			// Decodes at half width and height. An OutOfMemoryError here is caught, so the method
			// returns null.
			bmp = BitmapFactory.decodeStream(inputStream, null, opts);

		}

		catch (OutOfMemoryError e) {
			System.out.println("\u6ea2\u51fa...");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bmp;
	}

	/**
	 * 根据图片url加载bitmap
	 * 
	 * @param mActivity
	 *            当前 Activity
	 * @param picUrl
	 *            图片地址
	 * @param dwRatio
	 *            缩放比例
	 * @return
	 * @throws Exception
	 */
	public static Bitmap loadBitmapByUrl(Activity mActivity, String picUrl, float dwRatio) throws Exception {

		URL tempUrl = new URL(picUrl);
		InputStream inputStream = (InputStream) tempUrl.getContent();
		// 按屏幕宽度和缩放比例计算采样率
		int dw = ScreenUtils.getScreenSize(mActivity)[0];
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
		} finally {
			inputStream.close();
		}
		// Uses float division because dwRatio is a float. A 2000-pixel-wide image on a 1080-pixel
		// screen with dwRatio 1 gives ceil(1.85) = 2, so it decodes at half size.
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (dw / dwRatio));
		Log.v(TAG, "V2BitmapLoadUtils \u56fe\u7247\u7684\u7f29\u653e\u6bd4\u4f8b  widthRatio : " + widthRatio + ", bmp.outWidth : " + bmpFactoryOptions.outWidth + " ,  \u5c4f\u5e55\u7684width : " + dw);
		// Ratios of 1 or less keep the default sampling, so images no wider than the target are
		// decoded at full size.
		if (widthRatio > 1) {
			bmpFactoryOptions.inSampleSize = widthRatio;
		}
		bmpFactoryOptions.inInputShareable = true;
		bmpFactoryOptions.inPurgeable = true;
		bmpFactoryOptions.inJustDecodeBounds = false;
		// Reopens the URL because the bounds pass consumed and closed the first stream.
		inputStream = (InputStream) tempUrl.getContent();
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
		} finally {
			inputStream.close();
		}
		return bmp;

	}

}
