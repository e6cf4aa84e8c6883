/*
 * Thin wrappers that pass debug, verbose and info messages with their tag to Android's Log.
 */
package unnamed;

import android.util.Log;

public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
