/*
 * Routes finished comment requests back to the comments screen. Each task is unregistered first.
 * List results and delete results then go to their own handlers, and any other task type is only
 * unregistered.
 */
package unnamed;

import com.wellatro.child.ui.content.NewsCommentsListActivity;

public class CommentsRequestListener implements TaskListener {
	private final NewsCommentsListActivity activity;

	public CommentsRequestListener(NewsCommentsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(BaseTask task) {
		activity.removeTask(task);
		if (task instanceof CommentListRequest) {
			activity.onCommentsLoaded((CommentListRequest) task);
		} else if (task instanceof DeleteCommentRequest) {
			activity.onDeleteResult((DeleteCommentRequest) task);
		}
	}
}
