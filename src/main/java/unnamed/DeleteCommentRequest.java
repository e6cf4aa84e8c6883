/*
 * Server request that deletes one comment, named by the id given to setCommentId, at the
 * comment/delete path.
 */
package unnamed;

public class DeleteCommentRequest extends BaseTask {
	public DeleteCommentRequest(TaskListener listener) {
		super(listener);
	}

	public void setCommentId(String commentId) {
		put("commentid", commentId);
	}

	@Override
	protected String path() {
		return "comment/delete";
	}
}
