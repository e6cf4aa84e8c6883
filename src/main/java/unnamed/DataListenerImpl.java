/*
 * Applies the like count that a finished LikeTask reports to the news list's data source, then
 * redraws the list.
 */
package unnamed;

import com.wellatro.child.ui.widgets.NewsListView;

/** The server's like count replaces the local one on the list. */
public class DataListenerImpl implements TaskListener {
	private final NewsListView listView;

	public DataListenerImpl(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onTaskComplete(BaseTask task) {
		NewsDataSource dataSource = NewsListView.getDataSource(listView);
		// Nothing is applied once the list is released, when it has no data source, for any other
		// task type, or when the API call failed.
		if (listView.released || dataSource == null || !(task instanceof LikeTask) || !task.getApiResult().isSuccess()) {
			return;
		}
		LikeTask like = (LikeTask) task;
		// Passing false keeps updateLikeCount from notifying the source's listeners; the list
		// redraws itself on the next line instead.
		dataSource.updateLikeCount(like.getDocId(), like.getLikeCount(), false);
		listView.refreshAdapter();
	}
}
