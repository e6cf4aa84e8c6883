/*
 * Static helpers that build a document's page and share URLs from the application's server URL,
 * read its image URL from NewsCache, and send a plain-text share intent straight to one chosen
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.wellatro.child.HipuApplication;

/** Share, page and image URLs of a document, and the share intent to a chosen app. */
public class ShareHelper {
	public static String getNewsUrl(String docId) {
		// The docId is URI-encoded, so "a b" becomes "a%20b".
		return HipuApplication.getInstance().getServerUrl() + "page?docid=" + Uri.encode(docId);
	}

	public static String buildShareUrl(String docId, String packageName, String channel) {
		// The share channel and package name are appended as encoded s and pkg query parameters.
		return getNewsUrl(docId) + "&s=" + Uri.encode(channel) + "&pkg=" + Uri.encode(packageName);
	}

	public static String getImageUrl(String docId) {
		NewsData news = NewsCache.getNews(docId);
		// Null when the document is not in NewsCache.
		return news == null ? null : news.imageUrl;
	}

	public static void share(Activity activity, NewsData news, String channelId, String packageName,
			String activityName, String extraText) {
		String url = buildShareUrl(news.docId, packageName, channelId);
		// For displayType 10 the content is shared instead of the title.
		String text = news.displayType == 10 ? news.content : news.title;
		Intent intent = new Intent(Intent.ACTION_SEND);
		// setClassName aims the intent at one activity, so no app chooser appears.
		intent.setClassName(packageName, activityName);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, news.title);
		// A null extraText counts as empty. The text is then followed by a space and the URL.
		intent.putExtra(Intent.EXTRA_TEXT, (extraText == null ? "" : extraText) + text + " " + url);
		activity.startActivity(intent);
	}
}
