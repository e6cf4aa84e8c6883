/*
 * Request that posts a comment to "comment/add" with the document id, nickname and text, and keeps
 * the comment the server returns.
 */
package unnamed;

import org.json.JSONObject;

public class AddCommentRequest extends BaseTask {
	private Comment comment;

	public AddCommentRequest(TaskListener listener) {
		super(listener);
	}

	public void setParams(String docId, String nickname, String text) {
		put("docid", docId);
		put("nickname", nickname);
		put("text", text);
	}

	@Override
	protected String path() {
		return "comment/add";
	}

	@Override
	protected void parse(JSONObject json) {
		// Runs only after a success code, so getComment stays null on any failure.
		comment = Comment.fromJson(json.optJSONObject("comment"));
	}

	public Comment getComment() {
		return comment;
	}
}
