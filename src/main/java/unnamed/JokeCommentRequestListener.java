/*
 * Handles finished comment tasks of a JokeActivity: each task is first removed from the activity's
 * tasks, then a list load or delete result is passed on.
 */
package unnamed;

import com.wellatro.child.ui.content.JokeActivity;

public class JokeCommentRequestListener implements TaskListener {
	private final JokeActivity activity;

	public JokeCommentRequestListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(BaseTask task) {
		activity.removeTask(task);
		if (task instanceof CommentListRequest) {
			activity.onCommentsLoaded((CommentListRequest) task);
			// The flag is cleared so the jump to the first row after the headers happens only
			// once.
			if (activity.scrollToComment) {
				activity.scrollToComment = false;
				activity.listView.setSelection(activity.listView.getHeaderViewsCount());
			}
		} else if (task instanceof DeleteCommentRequest) {
			activity.onDeleteResult((DeleteCommentRequest) task);
		}
	}
}
