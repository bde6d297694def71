// Stand-in for the Sina Weibo SDK's Weibo.
package com.weibo.sdk.android;

public class Weibo {
	public static boolean isWifi;
	private static final Weibo instance = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return instance;
	}
}
