// Stand-in for the WeChat SDK's WXAPIFactory: its API keeps the requests sent in sent; no response comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * handleIntent never calls the handler and gives false; registerApp gives true for any appId.
 */
public class WXAPIFactory {
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return sent.add(req);
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			public boolean openWXApp() {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
				if (launch == null) {
					return false;
				}
				context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
