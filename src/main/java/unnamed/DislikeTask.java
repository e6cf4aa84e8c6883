/*
 * Sends a dislike of a document to news/dislike; setParams fills every request field and keeps the
 * docId so listeners can read it back.
 */
package unnamed;

public class DislikeTask extends BaseTask {
	private String docId;

	public DislikeTask(TaskListener listener) {
		super(listener);
	}

	public void setParams(String docId, String channelId, int sourceType, int option, boolean inContentView, String impId) {
		this.docId = docId;
		put("docid", docId);
		put("channelid", channelId);
		put("source_type", sourceType);
		put("option", option);
		put("content_view", inContentView);
		put("impid", impId);
	}

	@Override
	protected String path() {
		return "news/dislike";
	}

	public String getDocId() {
		return docId;
	}
}
