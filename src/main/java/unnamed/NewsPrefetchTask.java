/*
 * Requests the news/detail path for a comma-joined list of document ids, optionally with their
 * content. parse stores the returned documents in news and, when asked, saves each one to
 * NewsCache. getNews then looks one up by id.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.LinkedList;

/** Fetches whole documents by id and keeps their details in NewsCache. */
public class NewsPrefetchTask extends BaseTask {
	private boolean cache;
	private LinkedList<NewsData> news = new LinkedList<NewsData>();

	public NewsPrefetchTask(TaskListener listener) {
		super(listener);
	}

	public void setParams(String[] docIds, boolean withContent, boolean cache) {
		this.cache = cache;
		// For example, ids {"a", "b"} are sent as "a,b".
		put("docids", TextUtils.join(",", docIds));
		put("content", withContent);
	}

	@Override
	protected String path() {
		return "news/detail";
	}

	@Override
	protected void parse(JSONObject json) {
		news = NewsData.parseNews(json.optJSONArray("documents"));
		// With cache false, documents are only held in news for getNews.
		for (NewsData d : news) {
			if (cache) {
				NewsCache.saveNewsDetail(d);
			}
		}
	}

	/**
	 * Linear scan of the last parsed documents. Returns null when no id matches; TextUtils.equals
	 * lets a null docId match a null id.
	 */
	public NewsData getNews(String docId) {
		for (NewsData d : news) {
			if (TextUtils.equals(d.docId, docId)) {
				return d;
			}
		}
		return null;
	}
}
