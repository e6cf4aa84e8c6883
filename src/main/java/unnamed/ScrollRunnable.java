/*
 * Runnable that scrolls the inner ListView to the list view's selected position. It adds the
 * header count because ListView positions count header rows first.
 */
package unnamed;

import android.widget.ListView;

import com.wellatro.child.ui.widgets.NewsListView;

public class ScrollRunnable implements Runnable {
	private final NewsListView listView;

	public ScrollRunnable(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		ListView list = (ListView) listView.getRefreshableView();
		list.setSelection(NewsListView.getSelectedPosition(listView) + list.getHeaderViewsCount());
	}
}
