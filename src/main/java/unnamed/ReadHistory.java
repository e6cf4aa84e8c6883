/*
 * Marks a document's id as read in GlobalData; a null document is ignored.
 */
package unnamed;

public class ReadHistory {
	public static void record(NewsData news) {
		if (news != null) {
			GlobalData.getInstance().markRead(news.docId);
		}
	}
}
