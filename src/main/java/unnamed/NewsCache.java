/*
 * Two static maps keyed by docId, one for list items and one for loaded details, both guarded by
 * the class lock.
 */
package unnamed;

import java.util.HashMap;

/** Articles and their details kept in memory by docId. */
public class NewsCache {
	private static final HashMap<String, NewsData> news = new HashMap<String, NewsData>();
	private static final HashMap<String, NewsData> details = new HashMap<String, NewsData>();

	public static synchronized NewsData getNews(String docId) {
		return news.get(docId);
	}

	public static synchronized void saveNews(NewsData data) {
		// Saving the same docId again replaces the earlier entry; the news map has no removal, and
		// details leave only through removeNewsDetail.
		news.put(data.docId, data);
	}

	public static synchronized NewsData getNewsDetail(String docId) {
		return details.get(docId);
	}

	public static synchronized void saveNewsDetail(NewsData data) {
		details.put(data.docId, data);
	}

	public static synchronized void removeNewsDetail(String docId) {
		details.remove(docId);
	}
}
