/*
 * Sends one commentid parameter to the comment/thumbup path.
 */
package unnamed;

public class ThumbUpCommentRequest extends BaseTask {
	public ThumbUpCommentRequest(TaskListener listener) {
		super(listener);
	}

	public void setCommentId(String commentId) {
		put("commentid", commentId);
	}

	@Override
	protected String path() {
		return "comment/thumbup";
	}
}
