/*
 * When the popup is dismissed, clears both the comment and the share popup fields of the list
 * view, whichever popup this listener was set on.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.child.ui.widgets.NewsListView;

public class DismissListenerImpl implements PopupWindow.OnDismissListener {
	private final NewsListView listView;

	public DismissListenerImpl(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onDismiss() {
		listView.commentPopup = null;
		listView.sharePopup = null;
	}
}
