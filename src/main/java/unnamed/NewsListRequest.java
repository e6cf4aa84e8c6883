/*
 * Requests one page of the news/list path. setParams sends the channel, keywords, source type,
 * start and count, and parse reads the result array into news along with the new_count and total
 * numbers.
 */
package unnamed;

import org.json.JSONObject;

import java.util.LinkedList;

/** One page of a news list. */
public class NewsListRequest extends BaseTask {
	int start;
	LinkedList<NewsData> news = new LinkedList<NewsData>();
	int newCount;
	int total;

	public NewsListRequest(TaskListener listener) {
		super(listener);
	}

	public void setParams(String channelId, String keywords, int sourceType, int start, int count) {
		// start is kept on the task as well as sent to the server.
		this.start = start;
		put("channelid", channelId);
		put("keywords", keywords);
		put("source_type", sourceType);
		put("start", start);
		put("count", count);
	}

	@Override
	protected String path() {
		return "news/list";
	}

	@Override
	protected void parse(JSONObject json) {
		news = NewsData.parseNews(json.optJSONArray("result"));
		// optInt gives 0 when a key is absent.
		newCount = json.optInt("new_count");
		total = json.optInt("total");
	}
}
