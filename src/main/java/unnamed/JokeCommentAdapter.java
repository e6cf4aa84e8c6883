/*
 * Binds the shared comment adapter to a JokeActivity. The hot and latest lists are read from the
 * activity's fields on each call, and the selected comment id, the share dialog and comment
 * sharing all go back to the activity.
 */
package unnamed;

import com.wellatro.child.ui.content.JokeActivity;

import java.util.List;

/** CommentsAdapter over a joke's comments; a null listener means the activity's own. */
public class JokeCommentAdapter extends CommentsAdapter {
	private final JokeActivity joke;
	private final TaskListener listener;

	public JokeCommentAdapter(JokeActivity activity, TaskListener listener) {
		super(activity);
		this.joke = activity;
		this.listener = listener;
	}

	@Override
	protected List<Comment> hot() {
		return joke.hotComments;
	}

	@Override
	protected List<Comment> latest() {
		return joke.comments;
	}

	@Override
	protected TaskListener listener() {
		// Chosen on each call, so a null listener given at construction follows whatever
		// commentListener the activity holds at that moment.
		return listener != null ? listener : joke.commentListener;
	}

	@Override
	protected void setCommentId(String commentId) {
		joke.commentId = commentId;
	}

	@Override
	protected void showShareDialog() {
		joke.showShareDialog();
	}

	@Override
	protected void shareComment() {
		joke.shareCommentToWeibos();
	}
}
