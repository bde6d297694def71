/*
 * Offers a static factory that RequestThread calls with the server URL and parameter to obtain a
 * Future.
 */
package unnamed;

import java.util.concurrent.Future;

public class RequestFactory {
	
	 private static final String LOG_TAG = "http_log";

	public static Future createFuture(String url,Object parameter)throws Exception{
		return null;
	}

}
