/*
 * Pull-to-refresh handler. It hides the feedback view, marks the list as not loaded, then asks the
 * data source for the first page from offset 0 with true as the third argument.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.child.ui.widgets.NewsListView;

/** A pull reloads the list from the top. */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final NewsListView listView;

	public RefreshListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		NewsListView.hideFeedbackViewFor(listView);
		NewsListView.setDataLoaded(listView, false);
		NewsDataSource dataSource = NewsListView.getDataSource(listView);
		// With no data source, or when load returns false, the refresh indicator is closed here
		// instead of waiting for a load to finish.
		if (dataSource == null || !dataSource.load(0, NewsDataSource.pageSize, true)) {
			listView.onRefreshComplete();
		}
	}
}
