/*
 * Scroll callbacks for a NewsListView. Each scroll records the first visible position, updates the
 * sticky header if there is one, and may ask the data source for the next page. Each scroll state
 * change sets image loading, and the idle state rebinds the rows.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.widgets.NewsListView;

/** Moves the sticky header, loads the next page at the end and holds image loads during a fling. */
public class ScrollListener implements AbsListView.OnScrollListener {
	private final NewsListView listView;

	public ScrollListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		NewsListView.setImageLoadEnabled(listView, scrollState == SCROLL_STATE_FLING);
		if (scrollState == SCROLL_STATE_IDLE) {
			// Once scrolling stops, the rows are rebound.
			listView.refreshAdapter();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		NewsListView.setScrollPosition(listView, firstVisibleItem);
		if (listView.hasStickyHeader()) {
			NewsListView.updateStickyHeaderFor(listView);
		}
		NewsDataSource dataSource = NewsListView.getDataSource(listView);
		// Example: first 10, visible 6, total 16 gives 16 ≥ 16 and triggers the load. The other
		// checks block a second request while one is running, after everything is loaded, or while
		// the list is still empty.
		if (dataSource != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !dataSource.isLoading() && !dataSource.isAllLoaded() && dataSource.getNewsList().size() > 0) {
			dataSource.loadMore();
		}
	}
}
