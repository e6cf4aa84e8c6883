/*
 * Tells its content activity that the font size changed on any broadcast it receives, so the
 * registration's filter decides which broadcasts arrive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.content.BaseContentActivity;

public class FontSizeChangedReceiver extends BroadcastReceiver {
	private final BaseContentActivity activity;

	public FontSizeChangedReceiver(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.onFontSizeChanged();
	}
}
