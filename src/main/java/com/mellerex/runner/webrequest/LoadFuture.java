/*
 * Gives null for every URL and parameter, so callers receive no future.
 */
package com.mellerex.runner.webrequest;

import java.util.concurrent.Future;

public class LoadFuture {
	private static final String HTTP_LOG = "http_log";

	public static Future allMyTimes(final String url, final Object parameter) throws Exception {
		return null;
	}
}
