/*
 * Drives the comment screens of articles and jokes against the stub news server that the base
 * class starts for each test. open reaches a screen the way a user does: it clicks a home-list row
 * and then either uses the joke screen itself or the article screen's second toolbar tab, which
 * starts the separate comments list. It keeps each activity's controller so edit can stop and
 * restart the host around the editor. Helpers read private fields by reflection and render rows
 * through the adapter to check what is shown, while likes and the base get query the server
 * directly to check what was stored. signIn and edit answer the screens the host started for a
 * result, sending empty input first.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.child.ui.content.AddCommentActivity;
import com.wellatro.child.ui.content.JokeActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.content.NewsCommentsListActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Comment;
import unnamed.CommentsAdapter;
import unnamed.GlobalData;
import unnamed.PrefUtil;
import unnamed.User;

public class CommentsTest extends AppTestBase {
	/**
	 * Opened once on the first open call and reused by later calls, so every screen is reached
	 * from the same loaded list.
	 */
	private SidebarHomeActivity home;
	/**
	 * Only activities made by open are in this map, so edit needs a host that open returned.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** A joke, or an article's comment tab, from the home list, loaded. */
	private Activity open(String docId) throws Exception {
		if (home == null) home = openHome();
		final ActivityController<?> c;
		// Doc ids starting with "j" are jokes and use row type 14; the others are articles and use
		// row type 0.
		if (docId.startsWith("j")) {
			c = launch(JokeActivity.class, click(home, rowOf(home, 14, docId)));
		} else {
			NewsActivity news = launch(NewsActivity.class, click(home, rowOf(home, 0, docId))).get();
			// Tab 1 of the article's toolbar starts the comments list, whose intent is then
			// captured and launched.
			tab(news, 1).performClick();
			c = launch(NewsCommentsListActivity.class, shadowOf(news).getNextStartedActivity());
		}
		final Activity a = (Activity) c.get();
		controllers.put(a, c);
		// Loading has ended either way: comments arrived and the field is set, or the empty tip is
		// visible, which also covers a failed fetch.
		waitFor(() -> of(a, "comments") != null || shown(a, "emptyTip"));
		return a;
	}

	@SuppressWarnings("unchecked")
	private static <T> T of(Object a, String name) throws Exception {
		// getDeclaredField sees only fields declared on the runtime class itself, not on its
		// superclasses; the cast to T is unchecked and fails only where the caller uses the value.
		Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(a);
	}

	private static boolean shown(Activity a, String view) throws Exception {
		return ((View) of(a, view)).getVisibility() == View.VISIBLE;
	}

	private static View tab(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.toolbar_container)).getChildAt(i);
	}

	/** The comment count the screen shows, "" when hidden. */
	private static String count(Activity a) {
		// On a joke the count sits on the second toolbar tab; on the comments list it has its own
		// view. isShown also checks the ancestors, so a visible view under a hidden parent still
		// gives "".
		View v = a instanceof JokeActivity ? tab(a, 1).findViewById(R.id.actionText) : a.findViewById(R.id.txtCommentCount);
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	/** The ids of the comment rows, in list order. */
	private static String ids(Activity a) throws Exception {
		ListView l = of(a, "listView");
		StringBuilder b = new StringBuilder();
		// Only Comment items are kept, so section headers are skipped; a comment listed in both
		// the hot and the latest section appears twice, as in "1 2 3 2 1".
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof Comment) b.append(((Comment) l.getItemAtPosition(i)).id + " ");
		return b.toString().trim();
	}

	private static View row(Activity a, String id) throws Exception {
		ListView l = of(a, "listView");
		// The first matching position wins, so a comment in both sections gives its hot-section
		// row; each call renders a fresh view with no view to reuse.
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof Comment && id.equals(((Comment) l.getItemAtPosition(i)).id))
				return l.getAdapter().getView(i, null, l);
		throw new AssertionError("no row " + id);
	}

	private static void writeComment(Activity a) {
		if (a instanceof JokeActivity) tab(a, 1).performClick();
		else ((NewsCommentsListActivity) a).onAddComment(null);
	}

	/** Answers the sign-in screen the host opened (an empty name first). */
	private static void signIn(Activity host, int requestCode) {
		// The request code tells which action started the sign-in: 113 for writing and 1001 for a
		// thumb-up in the tests below.
		IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		CommentLoginActivity login = launch(CommentLoginActivity.class, r.intent).get();
		// The name field is still empty here, so the screen must refuse with a toast and stay
		// open.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(host.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.editName)).setText("小王");
		login.findViewById(R.id.btnLogin).performClick();
		// The login's own result code and intent go back to the host, so whatever the login screen
		// set is what the host acts on.
		shadowOf(host).receiveResult(r.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Answers the editor the host opened (an empty comment first); the host is stopped meanwhile and comes back as on a real return. */
	private void edit(Activity host, String text) throws Exception {
		IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
		// 111 is the editor request code that the host uses.
		assertEquals(111, r.requestCode);
		// The host is paused and stopped before the editor starts, as Android does when a new
		// screen covers it.
		ActivityController<?> c = controllers.get(host).pause().stop();
		AddCommentActivity ed = launch(AddCommentActivity.class, r.intent).get();
		ed.findViewById(R.id.btnSend).performClick();
		assertEquals(host.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		((EditText) ed.findViewById(R.id.editComment)).setText(text);
		ed.findViewById(R.id.btnSend).performClick();
		// Sending may wait on the server, so the editor closes only after its reply is handled.
		waitFor(ed::isFinishing);
		// restart brings the host back to started; the result is delivered before resume, in the
		// order Android uses on a real return.
		c.restart();
		shadowOf(host).receiveResult(r.intent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		c.resume();
	}

	/** Signs in the account 101, whose comments the server data holds. */
	private static void signedInAs101() {
		// The tests rely on the server data listing comments 1 and 6 under user 101, so deleting
		// those comments is allowed.
		User u = new User();
		u.userId = 101;
		u.accountType = 1;
		GlobalData.getInstance().setUser(u);
	}

	/** The comment's likes on the server, -1 if gone. */
	private int likes(String docId, String id) throws Exception {
		// The server's own list for the doc is read, so the check is on stored state rather than
		// on what the screen shows.
		JSONArray cs = new JSONObject(get("comment/list?docid=" + docId)).getJSONArray("comments");
		for (int i = 0; i < cs.length(); i++)
			if (cs.getJSONObject(i).getString("id").equals(id)) return cs.getJSONObject(i).getInt("likes");
		return -1;
	}

	@Test
	public void commentsListHotAndLatestWithCountEmptyTipFetchFailureAndSwipeExit() throws Exception {
		// Each row gives the doc, its comment ids in list order (hot section then latest), the
		// count text (in brackets on articles, plain on jokes) and a doc without comments.
		for (String[] d : new String[][] { { "t1", "1 2 3 2 1", "(3)", "t2" }, { "j1", "6 8 8 7 6", "3", "j2" } }) {
			Activity a = open(d[0]);
			assertEquals(d[1], ids(a));
			assertEquals(d[2], count(a));
			assertTrue(((ListView) of(a, "listView")).isShown());
			assertFalse(shown(a, "emptyTip"));
			Activity empty = open(d[3]);
			assertTrue(shown(empty, "emptyTip"));
			assertEquals("", ids(empty));
		}
		// With the server stopped, these fresh opens cannot fetch comments, so both screens show
		// the empty tip with the failure text.
		server.stop();
		Activity j = open("j1"), a = open("t1");
		for (Activity x : new Activity[] { j, a }) {
			assertTrue(shown(x, "emptyTip"));
			assertEquals(a.getString(R.string.fetch_comments_failed), ((TextView) of(x, "emptyText")).getText().toString());
		}
		View root = a.findViewById(R.id.rootView);
		// A drag to the right from x 20 to x 400 at a fixed height, sent to the root view, must
		// close the comments list.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 400, 300, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void guestSignsInThenWritesCommentShownFirstAndListedFromServer() throws Exception {
		for (String doc : new String[] { "t1", "j1" }) {
			// A new User with no id counts as a guest, so writing first asks for sign-in.
			GlobalData.getInstance().setUser(new User());
			Activity a = open(doc);
			writeComment(a);
			signIn(a, 113);
			edit(a, "说得好");
			Comment c = ((List<Comment>) of(a, "comments")).get(0);
			assertEquals("说得好", c.text);
			// The new comment leads the latest section, right after the two hot comments ("1 2" on
			// t1, "6 8" on j1).
			assertTrue(ids(a).startsWith(doc.equals("t1") ? "1 2 " + c.id : "6 8 " + c.id));
			// A comment added on this device shows the local label instead of a time until the
			// list is fetched again.
			assertEquals(a.getString(R.string.comment_local), ((TextView) row(a, c.id).findViewById(R.id.txtTime)).getText().toString());
			assertEquals(4, (int) of(a, "commentCount"));
			assertEquals(doc.equals("t1") ? "(4)" : "4", count(a));
			// Opening the doc again fetches from the server, so the new comment coming first shows
			// that the server stored it.
			assertEquals(c.id, ((List<Comment>) of(open(doc), "comments")).get(0).id);
		}
	}

	@Test
	public void thumbUpIsSentGuestSignsInFirstAndShareDialogShowsOnce() throws Exception {
		// Each row gives the doc, the comment liked as a guest and the comment liked after signing
		// in.
		for (String[] d : new String[][] { { "t1", "3", "2" }, { "j1", "7", "8" } }) {
			// Both CommentsAdapter flags are reset, so each loop starts as if the share dialog had
			// never been handled.
			PrefUtil.putBoolean("once_" + CommentsAdapter.PERSIST_THUMB_UP_SHARE, false);
			PrefUtil.putBoolean(CommentsAdapter.PERSIST_THUMB_UP_SHARE, false);
			GlobalData.getInstance().setUser(new User());
			Activity a = open(d[0]);
			// Server like counts and share log sizes are taken first, so the checks below compare
			// differences.
			int guestLikes = likes(d[0], d[1]), likes = likes(d[0], d[2]), weibo = ShadowLog.getLogsForTag("WeiboShare").size();
			row(a, d[1]).findViewById(R.id.btnThumbUp).performClick();
			// The guest's thumb-up starts sign-in with code 1001; the like reaches the server only
			// after it, which the wait checks.
			signIn(a, 1001);
			waitFor(() -> likes(d[0], d[1]) == guestLikes + 1);
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			row(a, d[2]).findViewById(R.id.btnThumbUp).performClick();
			waitFor(() -> likes(d[0], d[2]) == likes + 1);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The second like must show a new dialog rather than leave the earlier one as the
			// latest.
			assertNotSame(before, dialog);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming the dialog sets the persisted flag asynchronously, so the test waits for
			// it before the next like.
			waitFor(() -> PrefUtil.getBoolean(CommentsAdapter.PERSIST_THUMB_UP_SHARE, false));
			row(a, d[1]).findViewById(R.id.btnThumbUp).performClick();
			// Once the flag is set, another thumb-up shows no new dialog.
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(weibo + 2, ShadowLog.getLogsForTag("WeiboShare").size());
			assertEquals(weibo + 2, ShadowLog.getLogsForTag("TencentWeiboShare").size());
		}
	}

	@Test
	public void deletingOwnCommentRemovesItOnServerAndEmptyTipShowsWhenNoneLeft() throws Exception {
		signedInAs101();
		for (String[] d : new String[][] { { "t1", "1", "2", "t2" }, { "j1", "6", "7", "j2" } }) {
			Activity a = open(d[0]);
			// The delete button is hidden on a comment by someone else.
			assertEquals(View.GONE, row(a, d[2]).findViewById(R.id.btnDelete).getVisibility());
			row(a, d[1]).findViewById(R.id.btnDelete).performClick();
			waitFor(() -> a.getString(R.string.operation_succ).equals(ShadowToast.getTextOfLatestToast()));
			// -1 means the server no longer lists the comment.
			assertEquals(-1, likes(d[0], d[1]));
			assertEquals(2, (int) of(a, "commentCount"));
			// Padding with spaces makes the check match whole ids, so "1" does not match inside
			// "11".
			assertFalse((" " + ids(a) + " ").contains(" " + d[1] + " "));
			Activity empty = open(d[3]);
			writeComment(empty);
			edit(empty, "x");
			String id = ((List<Comment>) of(empty, "comments")).get(0).id;
			get("comment/delete?userid=101&commentid=" + id);
			row(empty, id).findViewById(R.id.btnDelete).performClick();
			waitFor(() -> a.getString(R.string.delete_comment_failed).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, (int) of(empty, "commentCount"));
			assertTrue(shown(empty, "emptyTip"));
		}
	}

	@Test
	public void emptyTipSaysThereAreNoCommentsYetByDayAndNight() throws Exception {
		for (boolean night : new boolean[] { false, true }) {
			// Night mode is set on the application before each open, so each screen is built in
			// that mode.
			HipuApplication.getInstance().nightMode = night;
			for (String doc : new String[] { "t2", "j2" }) {
				Activity a = open(doc);
				assertTrue(shown(a, "emptyTip"));
				assertEquals("暂无评论", ((TextView) of(a, "emptyText")).getText().toString());
			}
		}
	}

	@Test
	public void aFirstCommentOnAJokeShowsTheCountOneAndHidesTheEmptyTip() throws Exception {
		signedInAs101();
		Activity a = open("j2");
		writeComment(a);
		edit(a, "好笑");
		// A joke with no comments hides its count; the first comment makes it show "1".
		assertEquals("1", count(a));
		assertFalse(shown(a, "emptyTip"));
	}
}
