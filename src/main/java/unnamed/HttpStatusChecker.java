/*
 * Opens a connection to the URL and returns its HTTP status code, disconnecting even when reading
 * the status throws.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpStatusChecker {

	public static int getResponseCode(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
