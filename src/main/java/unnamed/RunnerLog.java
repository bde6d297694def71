/*
 * Thin wrappers that send a message to Android's Log at debug, warn, info or error level, all
 * under the tag "runner".
 */
package unnamed;

import android.util.Log;

public class RunnerLog {

	public static void debug(String message) {
		Log.d("runner", message);
	}

	public static void warn(String message) {
		Log.w("runner", message);
	}

	public static void info(String message) {
		Log.i("runner", message);
	}

	public static void error(String message) {
		Log.e("runner", message);
	}
}
