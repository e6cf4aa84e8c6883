/*
 * Analytics events written as info lines under TAG. Each public method passes an event name and
 * its fields to log, which joins them into one line. The Context parameters are not read.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;

/** The app's analytics events; the analytics service is not part of this build, so they go to the log. */
public class ShareLogger {
	public static final String TAG = "ShareLogger";

	private static void log(String event, Object... fields) {
		// Example: log("read", "d1", "t", "open") writes "read [d1, t, open]", and an event with
		// no fields writes "event []".
		LogUtil.info(TAG, event + " " + Arrays.deepToString(fields));
	}

	public static void logEvent(String event) {
		log(event);
	}

	public static void logEvent(Context context, String event) {
		log(event);
	}

	public static void logEvent(Context context, String event, String value) {
		log(event, value);
	}

	public static void logEvent(Context context, String event, String key, String value) {
		log(event, key, value);
	}

	public static void reportLike(Context context, String docId, String channelId, String action, String impId) {
		log("like", docId, channelId, action, impId);
	}

	public static void reportUnlike(Context context, String docId, String channelId, String action, String impId) {
		log("unlike", docId, channelId, action, impId);
	}

	public static void reportDislike(Context context, String docId, String channelId, String action, int option, String impId) {
		log("dislike", docId, channelId, action, option, impId);
	}

	public static void reportShare(Context context, String docId, String channelId, String commentId, String target, String impId) {
		// This line and logShare both use the name "share"; logShare's lines carry displayType as
		// an extra second field.
		log("share", docId, channelId, commentId, target, impId);
	}

	/** The share of a comment. */
	public static void logShare(String docId, int displayType, String channelId, String commentId, String target, String impId) {
		log("share", docId, displayType, channelId, commentId, target, impId);
	}

	public static void reportView(Context context, String docId, String channelId, String keywords, String action, String refer, String impId) {
		log("view", docId, channelId, keywords, action, refer, impId);
	}

	public static void reportView(Context context, String docId, String channelId, String keywords, String action, String refer, String sourceName, String wordId, String impId) {
		log("view", docId, channelId, keywords, action, refer, sourceName, wordId, impId);
	}

	public static void reportRead(Context context, String docId, String type, String action) {
		log("read", docId, type, action);
	}

	public static void reportCommentView(Context context, String docId, String channelId, String keywords) {
		log("commentView", docId, channelId, keywords);
	}

	public static void logDocClick(Context context, String docId, String channelId, String keywords, String origin,
			String[] visibleDocIds, String[] visibleChannelIds, String refer, String impId) {
		// deepToString prints the two String arrays element by element, as nested lists such as
		// [d1, d2], rather than as array identities.
		log("docClick", docId, channelId, keywords, origin, visibleDocIds, visibleChannelIds, refer, impId);
	}
}
