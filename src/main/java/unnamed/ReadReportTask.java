/*
 * Reports a read to the report/read path. The three setParams overloads build on each other: the
 * shortest passes a null impId, and the longest adds a duration to the four-value set.
 */
package unnamed;

/** Reports a read (and how long it lasted) to the server. */
public class ReadReportTask extends BaseTask {
	public ReadReportTask(TaskListener listener) {
		super(listener);
	}

	public void setParams(String docId, String channelId, String action) {
		setParams(docId, channelId, action, null);
	}

	public void setParams(String docId, String channelId, String action, String impId) {
		put("docid", docId);
		put("channelid", channelId);
		put("action", action);
		put("impid", impId);
	}

	public void setParams(String docId, String channelId, String action, String impId, long duration) {
		setParams(docId, channelId, action, impId);
		put("duration", duration);
	}

	@Override
	protected String path() {
		return "report/read";
	}
}
