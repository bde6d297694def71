package unnamed;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

/** Keeps the Sina Weibo token and its expiry time in the preferences. */
public class WeiboTokenStore {

	private static final String PREFS_NAME = "weibo_token";

	public static void saveToken(Context ctx, Oauth2AccessToken token) {
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static void clearToken(Context ctx) {
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
