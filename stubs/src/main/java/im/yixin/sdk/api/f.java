// Stand-in for the YiXin SDK's (obfuscated) API factory and API: keeps the requests sent in sent; no response comes back.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class f implements c {
	public static final List<a> sent = new ArrayList<a>();

	private boolean registered;

	public static c a(Context context, String appId) {
		return new f();
	}

	public boolean a() {
		return registered = true;
	}

	public boolean a(Intent intent, d handler) {
		return false;
	}

	public boolean a(a request) {
		return request.b() && sent.add(request);
	}

	public void b() {
		registered = false;
	}

	public boolean c() {
		return registered;
	}
}
