/*
 * Holds a session key and an Android Context in static fields, so every caller in the process
 * shares them; both stay null until set.
 */
package cn.mellerex.eip.jsonrpc.client.json;

import android.content.Context;

public class ContextHolder {
	private static String sessionKey;
    private static Context context;

    public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String sessionKey) {
		ContextHolder.sessionKey = sessionKey;
	}

	public static Context getContext() {
    	return context;
    }

    public static void setContext(Context context) {
    	ContextHolder.context = context;
    }
}
