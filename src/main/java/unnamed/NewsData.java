/*
 * Turns the server's JSON cards into NewsData objects. fromJson copies the top-level fields,
 * parseExtra picks an extra subtype by cardType, and parseNews maps an array of cards. parseExtra
 * also uses parseNews for nested news and joke lists, so the parsing recurses. Missing fields
 * become null, 0 or false through the opt getters.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/** One card of a news list, as the server sends it. */
public class NewsData implements Serializable {
	public String docId;
	public String impId;
	public int displayType;
	public int cardType;
	public String title;
	public String content;
	public String contentJson;
	public String source;
	public String date;
	public String imageUrl;
	public ArrayList<String> imageUrls;
	public int likeCount;
	public boolean liked;
	public int commentCount;
	public int tagType;
	public String alsoLikeKeywords;
	public String sourceChannelId;
	public NewsExtra extra;

	/** Splits the comma-separated keywords of an item. */
	public static KeywordSpan[] parseKeywords(String keywords) {
		ArrayList<KeywordSpan> spans = new ArrayList<KeywordSpan>();
		// split drops trailing empty strings and blank words are skipped, so "a, ,b," gives the
		// two spans a and b; a null keywords string throws.
		for (String word : keywords.split(",")) {
			if (word.trim().length() > 0) {
				KeywordSpan span = new KeywordSpan();
				span.word = word.trim();
				spans.add(span);
			}
		}
		return spans.toArray(new KeywordSpan[0]);
	}

	public static NewsData fromJson(JSONObject json) {
		NewsData d = new NewsData();
		// The null fallback keeps absent text fields null instead of the empty string that
		// optString returns without a fallback.
		d.docId = json.optString("docid", null);
		d.impId = json.optString("impid", null);
		d.displayType = json.optInt("dtype");
		d.cardType = json.optInt("ctype");
		d.title = json.optString("title", null);
		d.content = json.optString("content", null);
		d.source = json.optString("source", null);
		d.date = json.optString("date", null);
		d.imageUrl = json.optString("image", null);
		// imageUrls stays null when there is no images array, but becomes an empty list for an
		// empty one.
		JSONArray images = json.optJSONArray("images");
		if (images != null) {
			d.imageUrls = new ArrayList<String>();
			for (int i = 0; i < images.length(); i++) {
				d.imageUrls.add(images.optString(i));
			}
		}
		// The list's count is read from like, whereas LikeTask's answer uses like_count.
		d.likeCount = json.optInt("like");
		d.liked = json.optBoolean("is_like");
		d.commentCount = json.optInt("comment_count");
		d.tagType = json.optInt("tag");
		d.alsoLikeKeywords = json.optString("also_like", null);
		d.sourceChannelId = json.optString("channel", null);
		JSONObject extra = json.optJSONObject("extra");
		if (extra != null) {
			// The subtype depends on cardType, so ctype must already be parsed before this call.
			d.extra = parseExtra(d.cardType, extra);
		}
		return d;
	}

	private static NewsExtra parseExtra(int cardType, JSONObject json) {
		NewsExtra extra;
		// Each known cardType maps to one subclass; any other value, 0 included, gets a plain
		// NewsExtra carrying only the shared title fields.
		if (cardType == 2) {
			NewsGroup group = new NewsGroup();
			// parseNews returns an empty list for a missing array, so group.news is never null
			// here.
			group.news = parseNews(json.optJSONArray("news"));
			group.moreName = json.optString("more_name", null);
			group.moreId = json.optString("more_id", null);
			group.moreTitle = json.optString("more_title", null);
			extra = group;
		} else if (cardType == 1) {
			MoreGroup group = new MoreGroup();
			JSONArray entries = json.optJSONArray("entries");
			// The null check sits in the loop condition, so a missing array leaves MoreGroup's
			// initial empty list.
			for (int i = 0; entries != null && i < entries.length(); i++) {
				// Each element must be an object; optJSONObject returns null otherwise, and the
				// next line would then throw.
				JSONObject e = entries.optJSONObject(i);
				MoreEntry entry = new MoreEntry();
				// Without a fallback, missing entry fields become empty strings, unlike the
				// top-level fields.
				entry.name = e.optString("name");
				entry.id = e.optString("id");
				entry.title = e.optString("title");
				group.entries.add(entry);
			}
			group.hasMore = json.optBoolean("has_more");
			group.moreTitle = json.optString("more_title", null);
			extra = group;
		} else if (cardType == 5) {
			SlideGroup group = new SlideGroup();
			JSONArray slides = json.optJSONArray("slides");
			for (int i = 0; slides != null && i < slides.length(); i++) {
				JSONObject s = slides.optJSONObject(i);
				SlideItem slide = new SlideItem();
				slide.title = s.optString("title");
				slide.imageUrl = s.optString("image", null);
				slide.url = s.optString("url", null);
				group.slides.add(slide);
			}
			group.moreName = json.optString("more_name", null);
			group.moreId = json.optString("more_id", null);
			group.moreTitle = json.optString("more_title", null);
			extra = group;
		} else if (cardType == 6) {
			JokeGroup group = new JokeGroup();
			// Jokes are parsed as full NewsData cards, so each one may carry its own extra.
			group.jokes = parseNews(json.optJSONArray("jokes"));
			extra = group;
		} else if (cardType == 7) {
			AdInfo ad = new AdInfo();
			ad.adType = json.optInt("ad_type");
			extra = ad;
		} else {
			extra = new NewsExtra();
		}
		// Set after the branch, so every subtype gets these fields whatever cardType chose.
		extra.title = json.optString("title", null);
		extra.titleColor = json.optString("title_color", null);
		extra.headerColor = json.optString("header_color", null);
		return extra;
	}

	public static LinkedList<NewsData> parseNews(JSONArray array) {
		LinkedList<NewsData> list = new LinkedList<NewsData>();
		// A null array gives an empty list; a non-object element passes null to fromJson, which
		// then throws.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(fromJson(array.optJSONObject(i)));
		}
		return list;
	}
}
