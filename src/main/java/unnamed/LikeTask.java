/*
 * Sends a like toggle to news/like, then reads the new like count and any attached question from
 * the answer.
 */
package unnamed;

import org.json.JSONObject;

/** Toggles the user's like of a document; the server answers the new count. */
public class LikeTask extends BaseTask {
	private String docId;
	private int likeCount;

	public LikeTask(TaskListener listener) {
		super(listener);
	}

	public void setParams(String docId, String channelId, int displayType, int sourceType, boolean inContentView, String impId) {
		this.docId = docId;
		put("docid", docId);
		put("channelid", channelId);
		put("dtype", displayType);
		put("source_type", sourceType);
		put("content_view", inContentView);
		put("impid", impId);
	}

	@Override
	protected String path() {
		return "news/like";
	}

	@Override
	protected void parse(JSONObject json) {
		// optInt yields 0 when like_count is missing.
		likeCount = json.optInt("like_count");
		JSONObject q = json.optJSONObject("question");
		if (q != null) {
			Question question = new Question();
			question.id = q.optString("id");
			question.text = q.optString("text");
			// A returned question is stored in GlobalData.pendingQuestion; when none is sent, any
			// earlier pending question stays.
			GlobalData.getInstance().pendingQuestion = question;
		}
	}

	public String getDocId() {
		return docId;
	}

	public int getLikeCount() {
		return likeCount;
	}
}
