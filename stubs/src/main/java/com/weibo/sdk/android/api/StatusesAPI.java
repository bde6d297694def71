// Stand-in for the Sina Weibo SDK's StatusesAPI: keeps each status posted as {token, text, image path}.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing goes over the network; lat and lon are ignored, and the reply's id is the count of posts
 * so far.
 */
public class StatusesAPI {
	public static final List<String[]> posted = new ArrayList<String[]>();

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (file != null && !new File(file).isFile()) {
					listener.onIOException(new FileNotFoundException(file));
					return;
				}
				posted.add(new String[] { token.getToken(), content, file });
				listener.onComplete("{\"id\":" + posted.size() + "}");
			}
		});
	}
}
