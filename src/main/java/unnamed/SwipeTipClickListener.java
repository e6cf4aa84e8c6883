/*
 * Click handler that removes the swipe tip view from the activity's window manager and clears the
 * field, so a second click finds null and does nothing.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.BaseContentActivity;

public class SwipeTipClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;

	public SwipeTipClickListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.swipeTipView != null) {
			activity.windowManager.removeView(activity.swipeTipView);
			activity.swipeTipView = null;
		}
	}
}
