/*
 * Shows a short toast with the text of a string resource.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class FeedbackToast {
	public static void show(Context context, int textRes) {
		Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
	}
}
