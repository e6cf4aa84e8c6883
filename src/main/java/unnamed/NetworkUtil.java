/*
 * Answers connectivity questions from the application's ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.child.HipuApplication;

public class NetworkUtil {
	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) HipuApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give null, which both checks below treat as
		// not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = activeNetwork();
		// Only a connected active network of TYPE_WIFI counts; a connected mobile network gives
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
