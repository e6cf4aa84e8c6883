package unnamed;

import android.os.SystemClock;

/** When the current document started to be viewed. */
public class ViewTracker {
	public static long startTime;

	public static void reset() {
		startTime = SystemClock.elapsedRealtime();
	}
}
