/*
 * Builds text, image and web page messages from the sharing SDK's message types and hands each to
 * an API instance obtained anew on each call. All three methods follow the same order: get the API
 * for the context, wrap the payload in a YXMessage, build a request object around the message and
 * a generated id, then pass that request to the API instance. The api field is overwritten on
 * every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

public class YiXinShare {

	private im.yixin.sdk.api.c api;

	/**
	 * 分享文字
	 */
	public void shareText(Context context, String shareText, boolean isShareToFriend) {

		// 获取易信API的实例
		api = im.yixin.sdk.api.f.a(context, "YIXIN_APP_ID_PLACEHOLDER");

		YXTextMessageData textobj = new YXTextMessageData();
		textobj.text = shareText;

		YXMessage msg = new YXMessage();
		msg.messageData = textobj;
		msg.description = shareText;

		im.yixin.sdk.api.e.a req = new im.yixin.sdk.api.e.a();
		req.a_3 = buildRequestId("text");
		req.d = msg;
		req.e = isShareToFriend ? 1 : 0;

		api.a(req);
	}

	/**
	 * 分享图片
	 */
	public void shareImage(Context context, Bitmap bitmap, boolean isShareToFriend) {

		// 获取易信API的实例
		api = im.yixin.sdk.api.f.a(context, "YIXIN_APP_ID_PLACEHOLDER");

		// 初始化一个YXImageMessageData对象
		YXImageMessageData imgObj = new YXImageMessageData(bitmap);

		// 初始化一个YXMessage对象
		YXMessage msg = new YXMessage();
		msg.messageData = imgObj;

		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 200, true);
		bitmap.recycle();
		msg.thumbData = BitmapUtil.bitmapToBytes(thumbBmp, true);

		im.yixin.sdk.api.e.a req = new im.yixin.sdk.api.e.a();
		req.a_3 = buildRequestId("img");
		req.d = msg;
		req.e = isShareToFriend ? 1 : 0;

		api.a(req);

	}

	/**
	 * 分享网页
	 */
	public void shareWebPage(Context context, String webpageUrl, String title, String description, boolean isShareToFriend) {

		api = im.yixin.sdk.api.f.a(context, "YIXIN_APP_ID_PLACEHOLDER");

		YXWebPageMessageData webPage = new YXWebPageMessageData();
		webPage.webPageUrl = webpageUrl;

		YXMessage msg = new YXMessage(webPage);

		// Only friend shares use the caller's title; other shares use the app name instead.
		if (isShareToFriend) {
			msg.title =  title;
		} else {
			msg.title = context.getResources().getString(com.mellerex.runner.R.string.app_name);
		}
		msg.description = description;
		// The thumbnail comes from a fixed drawable, not from the page.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), com.mellerex.runner.R.drawable.v2_yixin_weixin_share_logo);
		msg.thumbData = BitmapUtil.bitmapToBytes(bmp, true);

		im.yixin.sdk.api.e.a req = new im.yixin.sdk.api.e.a();
		req.a_3 = buildRequestId("webpage");
		req.d = msg;
		req.e = isShareToFriend ? 1 : 0;

		api.a(req);
	}

	private String buildRequestId(String prefix) {
		// A null prefix leaves only the millisecond time; for example, "img" at time 123 ms gives
		// img123.
		return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
	}
}
