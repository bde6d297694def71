/*
 * Builds a Yixin SDK share request for plain text, an image or a web page link, and sends it
 * through an API handle created from the stored app id. Each public method recreates the shared
 * api field from the given Context, wraps its payload in a YXMessage, tags the request with a
 * transaction string and picks the scene from its boolean flag.
 */
package com.mellerex.runner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellerex.runner.R;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

/**
 * 易信分享帮助类
 */
public class YiXinShareUtil {

	private static final String appId = "YOUR_YIXIN_APP_ID"; // 应用在易信平台申请到的appId
	/**
	 * Overwritten at the start of every share method, so it holds the handle from the most recent
	 * call.
	 */
	private IYXAPI api;

	/**
	 * 分享文本消息
	 */
	public void shareTextToYiXin(Context context, final String text,
			boolean isShareToFriends) {
		api = YXAPIFactory.createYXAPI(context, appId);

		YXTextMessageData textObj = new YXTextMessageData();
		textObj.text = text;

		YXMessage msg = new YXMessage();
		msg.messageData = textObj;
		msg.description = text;

		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// 1: 朋友圈, 0: 会话
		req.scene = isShareToFriends ? 1 : 0;
		api.sendRequest(req);

	}

	/**
	 * 用户分享图片到易信
	 */
	public void shareImageToYiXin(Context context, final Bitmap bmp,
			boolean isShareToFriends) {
		api = YXAPIFactory.createYXAPI(context, appId);

		// 初始化一个 YXImageMessageData

		YXImageMessageData imgObj = new YXImageMessageData(bmp);

		// 初始化 YXMessage 对象

		YXMessage msg = new YXMessage();
		msg.messageData = imgObj;

		// 设置缩略图

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 200, true);
		// Recycles the caller's bitmap once the 300x200 thumbnail has been scaled from it, so
		// callers must not draw or reuse that bitmap after this call.
		bmp.recycle();
		msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true); // 设置缩略图
		// 构造一个Req

		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isShareToFriends ? 1 : 0;
		api.sendRequest(req);

	}

	/**
	 * 分享网页
	 * 
	 */
	public void shareWebPageToYiXin(Context context, final String webpage,
			final String title, final String description,
			boolean isShareFriend) {
		api = YXAPIFactory.createYXAPI(context, appId);

		// 初始化一个 YXWebPageMessageData

		YXWebPageMessageData webpageData = new YXWebPageMessageData();
		webpageData.webPageUrl = webpage;

		// 用 webpageData 初始化 YXMessage 对象

		YXMessage msg = new YXMessage(webpageData);
		// A friends-circle share sets only the given title. A conversation share ignores the title
		// and instead uses the app name plus the description.
		if (isShareFriend) {
			msg.title = title;
		} else {
			msg.title = context.getResources().getString(R.string.app_name);
			msg.description = description;
		}
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.v2_yixin_weixin_share_logo);
		msg.thumbData = BitmapUtil.bmpToByteArray(logo, true);

		// 构造一个Req

		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isShareFriend ? 1 : 0;
		// 调用api接口发送数据到易信

		api.sendRequest(req);
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, so "img" becomes "img" followed by
		// the millisecond count. A null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
