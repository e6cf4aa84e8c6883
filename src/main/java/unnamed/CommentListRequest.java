/*
 * Request for a page of comments on one document from "comment/list". It keeps the latest and the
 * hot comments as separate lists, plus the server's total count.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class CommentListRequest extends BaseTask {
	/**
	 * Both lists start empty, and parsing always replaces them with non-null lists, so the getters
	 * never return null.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private ArrayList<Comment> hotComments = new ArrayList<Comment>();
	private int totalCount;

	public CommentListRequest(TaskListener listener) {
		super(listener);
	}

	public void setParams(String docId, String lastId, int count) {
		put("docid", docId);
		// A null lastId is left out of the query, because put skips nulls.
		put("last", lastId);
		put("count", count);
	}

	@Override
	protected String path() {
		return "comment/list";
	}

	@Override
	protected void parse(JSONObject json) {
		comments = parse(json.optJSONArray("comments"));
		hotComments = parse(json.optJSONArray("hot"));
		totalCount = json.optInt("total");
	}

	private static ArrayList<Comment> parse(JSONArray array) {
		ArrayList<Comment> list = new ArrayList<Comment>();
		// A missing array gives an empty list rather than null.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(Comment.fromJson(array.optJSONObject(i)));
		}
		return list;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public ArrayList<Comment> getHotComments() {
		return hotComments;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
