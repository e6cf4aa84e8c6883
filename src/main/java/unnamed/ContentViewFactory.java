/*
 * Builds each child view the ViewSwitcher asks for by inflating the activity's content layout with
 * the activity's own switcher as parent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.wellatro.child.ui.content.BaseContentActivity;

public class ContentViewFactory implements ViewSwitcher.ViewFactory {
	private final BaseContentActivity activity;

	public ContentViewFactory(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public View makeView() {
		return activity.createContentView(LayoutInflater.from(activity), activity.viewSwitcher);
	}
}
