/*
 * Static reads and writes of the app's private "settings" SharedPreferences. Each call fetches the
 * preferences again from the application instance. Writes use apply, so the in-memory value
 * changes at once while the disk write happens asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

public class PrefUtil {
	private static SharedPreferences prefs() {
		// Precondition: the application instance must exist before any call here.
		return HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return prefs().contains(key);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
