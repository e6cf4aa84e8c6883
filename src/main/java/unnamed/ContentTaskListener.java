/*
 * Routes each finished task back into the content activity: every task passes the general response
 * handler first, then like, dislike or prefetch tasks also go to their own handler.
 */
package unnamed;

import com.wellatro.child.ui.content.BaseContentActivity;

/** The answers of a content screen's like, dislike and prefetch requests. */
public class ContentTaskListener implements TaskListener {
	private final BaseContentActivity activity;

	public ContentTaskListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(BaseTask task) {
		BaseContentActivity.dispatchResponse(activity, task);
		if (task instanceof LikeTask) {
			BaseContentActivity.dispatchLikeResponse(activity, task);
		} else if (task instanceof DislikeTask) {
			BaseContentActivity.dispatchDislikeResponse(activity, task);
		} else if (task instanceof NewsPrefetchTask) {
			// The prefetched news is looked up by the activity's docId as it stands when the task
			// completes.
			BaseContentActivity.showPrefetchedNews(activity, ((NewsPrefetchTask) task).getNews(activity.docId));
		}
	}
}
