/*
 * Exercises article and joke screens opened from the home list against the stub server: their
 * content, swiping through items and loading further pages, likes with favorites and sharing, the
 * question popup, dislikes, font and night options, the source page, recreation and going back.
 * open clicks a row on one shared home screen and launches the intent it started; homeBehind
 * instead keeps a stopped home controller, so a test can resume it and inspect the list once the
 * content screen closes. Screens started for a result are handled by request, which checks the
 * request code and target class, then launch, then answer, which returns the dialog's result
 * intent with RESULT_OK and drains the main looper. favorites counts rows in the favorite database
 * file directly.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.child.ui.content.BaseContentActivity;
import com.wellatro.child.ui.content.DislikeOptionDialog;
import com.wellatro.child.ui.content.FontOptionDialog;
import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.JokeActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;
import com.wellatro.child.ui.widgets.NewsListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.NewsServer;
import unnamed.FavoriteDb;
import unnamed.GlobalData;
import unnamed.NewsData;
import unnamed.NewsDataSource;
import unnamed.NewsItem;
import unnamed.User;

public class ContentScreenTest extends AppTestBase {
	/**
	 * T1 is the title of article t1 and T2 the text of the joke shown after swiping on from j1.
	 * J1_ROWS lists j1's comment rows in the form rows builds: a hot section with two comments,
	 * then a latest section with four, each followed by '|'.
	 */
	private static final String T1 = "国产芯片取得新突破", T2 = "多所学校开始试用智能辅导系统。",
			J1_ROWS = "热门评论|哈哈哈|笑出声了|最新评论|笑出声了|这个学生真机灵。|哈哈哈|";
	/**
	 * Made by the first open unless homeBehind has already set it, so both ways find rows in the
	 * same list.
	 */
	private SidebarHomeActivity home;

	private <T extends BaseContentActivity> ActivityController<T> open(Class<T> type, int rowType, String docId) throws Exception {
		if (home == null) {
			home = openHome();
		}
		return launch(type, click(home, rowOf(home, rowType, docId)));
	}

	/** The home screen kept behind the content screens, stopped. */
	private ActivityController<SidebarHomeActivity> homeBehind() throws Exception {
		ActivityController<SidebarHomeActivity> c = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		home = c.get();
		// Same load wait as openHome, so rows are present before any test clicks one.
		waitFor(() -> home.listView.getCurrentCount() > 0 && !home.listView.isRefreshing());
		// Left paused and stopped as the activity behind the content screens; tests resume it to
		// read the list.
		return c.pause().stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String shown(BaseContentActivity a, int id) {
		// Only the switcher's current child is read, so this is the item on screen after any
		// swipe.
		return text(a.viewSwitcher.getCurrentView(), id);
	}

	private static View header(JokeActivity j) {
		// The joke's header view is kept as a tag on its list view rather than looked up by id.
		return (View) j.listView.getTag(R.id.content_header);
	}

	private static String joke(JokeActivity j) {
		return text(header(j), R.id.tvContent);
	}

	private static View tab(BaseContentActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.toolbar_container)).getChildAt(i);
	}

	private static void swipe(BaseContentActivity a, boolean left) {
		long t = SystemClock.uptimeMillis();
		// A left swipe drags from x 300 to x 20 and moves on to the next item; otherwise it drags
		// from 20 to 300, which on the first item closes the article screen.
		float from = left ? 300 : 20, to = left ? 20 : 300;
		a.viewSwitcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		a.viewSwitcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		a.viewSwitcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 100, 0));
	}

	private static PopupWindow loginTip(BaseContentActivity a) throws Exception {
		// The popup field is declared on BaseContentActivity, so it is looked up there and not on
		// the subclass.
		Field f = BaseContentActivity.class.getDeclaredField("loginTipPopup");
		f.setAccessible(true);
		return (PopupWindow) f.get(a);
	}

	private static long favorites(String docId) {
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE; the database is opened and closed on each call,
		// so each count reads the file afresh.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(FavoriteDb.NAME).getPath(), null, 0);
		long n = DatabaseUtils.queryNumEntries(db, "favorite", "docid = ?", new String[] { docId });
		db.close();
		return n;
	}

	/** The joke's comment rows (section headers and comments) as shown. */
	private static String rows(JokeActivity j) {
		StringBuilder s = new StringBuilder();
		ListAdapter ad = j.listView.getAdapter();
		// Position 0 is left out, so only section headers and comments are joined.
		for (int i = 1; i < ad.getCount(); i++) {
			View v = ad.getView(i, null, j.listView);
			// A comment row has a txtComment view; a section header row has only txtSection.
			s.append(text(v, v.findViewById(R.id.txtComment) != null ? R.id.txtComment : R.id.txtSection)).append('|');
		}
		return s.toString();
	}

	private static Intent request(Activity a, int requestCode, Class<?> type) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		return r.intent;
	}

	private static void answer(Activity a, Intent request, Activity from) {
		// The result is always RESULT_OK; idling the looper lets work that the host posts in its
		// result handler run before the caller checks.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void articleAndJokeOpenFromTheHomeList() throws Exception {
		NewsActivity a = open(NewsActivity.class, 0, "t1").get();
		assertEquals(T1, shown(a, R.id.tvTitle));
		assertEquals("科技日报", shown(a, R.id.tvSource));
		// t1 is the first news item in the home list, so its date is the one shown.
		assertEquals(((NewsData) home.listView.getNewsList().get(0)).date, shown(a, R.id.tvDate));
		assertEquals("新一代处理器性能提升三成,功耗明显下降。", shown(a, R.id.tvContent));

		final JokeActivity j = open(JokeActivity.class, 14, "j1").get();
		// The loading view goes away once the joke's comments have loaded, so the rows below are
		// complete.
		waitFor(() -> j.loadingView.getVisibility() == View.GONE);
		assertTrue(joke(j).startsWith("老师:你为什么迟到?"));
		assertEquals("来源：", text(header(j), R.id.sourceBtn));
		assertEquals(J1_ROWS, rows(j));
		assertEquals("3", text(tab(j, 1), R.id.actionText));
	}

	@Test
	public void swipeShowsNextItemsLoadsMoreAndGoesBack() throws Exception {
		NewsActivity a = open(NewsActivity.class, 0, "t1").get();
		// The comment count on tab 1 changes with the item shown: 3 for t1, 2 for the next
		// article.
		assertEquals("3", text(tab(a, 1), R.id.actionText));
		swipe(a, true);
		assertEquals("国足主场两球取胜", shown(a, R.id.tvTitle));
		assertEquals("2", text(tab(a, 1), R.id.actionText));
		final NewsDataSource list = NewsListView.getDataSource(home.listView);
		ShadowToast.reset();
		// Each swipe past the loaded items makes the list load more; swiping stops at the first
		// toast, or after 40 tries.
		for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
			swipe(a, true);
			waitFor(() -> !list.isLoading());
		}
		assertEquals(a.getString(R.string.last_page_notice), ShadowToast.getTextOfLatestToast());
		// The list holds 23 items once every page has loaded, which shows that the swipes loaded
		// further pages.
		assertEquals(23, list.getNewsList().size());
		assertEquals("冬奥场馆开放参观", shown(a, R.id.tvTitle));
		// Swiping back here closes the screen instead of showing the previous item.
		swipe(a, false);
		assertTrue(a.isFinishing());

		final JokeActivity j = open(JokeActivity.class, 14, "j1").get();
		waitFor(() -> j.loadingView.getVisibility() == View.GONE);
		swipe(j, true);
		waitFor(() -> j.loadingView.getVisibility() == View.GONE);
		assertEquals(T2, joke(j));
		assertEquals("热门评论|最新评论|", rows(j));
		// The second joke has no comments, so only the two section headers show and the count is
		// hidden.
		assertEquals(View.GONE, tab(j, 1).findViewById(R.id.actionText).getVisibility());
	}

	@Test
	public void likeTogglesFavoriteSharesAndResendsAfterSignIn() throws Exception {
		home = openHome();
		get("news/like?docid=t1&userid=5");
		final NewsActivity a = open(NewsActivity.class, 0, "t1").get();
		ImageView icon = (ImageView) tab(a, 0).findViewById(R.id.actionIcon);
		ShadowToast.reset();
		tab(a, 0).performClick();
		// The tap changes the icon, the count and the favorite row at once; the count then moves
		// from 13 to 14 after the tap returns.
		assertEquals(R.drawable.selector_news_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(13, a.news.likeCount);
		assertEquals(1, favorites("t1"));
		// A guest's like opens the sign-in tip popup.
		assertEquals(a.getString(R.string.tip_favorite_login), ((TextView) loginTip(a).getContentView()).getText().toString());
		waitFor(() -> a.news.likeCount == 14);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the share dialog logs the title to one share tag and the page link to the
		// other.
		assertTrue(ShadowLog.getLogsForTag("WeiboShare").get(0).msg.contains(T1));
		assertTrue(ShadowLog.getLogsForTag("TencentWeiboShare").get(0).msg.contains("page?docid=t1"));

		loginTip(a).getContentView().performClick();
		// Tapping the tip opens sign-in for REQ_CODE_LOGIN; onLogin is called directly to finish
		// it.
		Intent request = request(a, BaseContentActivity.REQ_CODE_LOGIN, CommentLoginActivity.class);
		CommentLoginActivity login = launch(CommentLoginActivity.class, request).get();
		((TextView) login.findViewById(R.id.editName)).setText("小王");
		login.onLogin(null);
		answer(a, request, login);
		final int user = GlobalData.getInstance().getUser().userId;
		// After sign-in the like is sent again under the new user id, which the server then
		// reports as liked for that user.
		waitFor(() -> get("news/detail?docids=t1&userid=" + user).contains("\"is_like\":true"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// The second tap undoes the like, leaving the count at 14 and removing the favorite row.
		tab(a, 0).performClick();
		assertEquals(R.drawable.selector_news_unlike, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(14, a.news.likeCount);
		assertEquals(0, favorites("t1"));
		tab(a, 0).performClick();
		assertEquals(a.getString(R.string.feedback_like_tip), ShadowToast.getTextOfLatestToast());
		// The third tap shows only a toast: over the whole test just one dialog was shown.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void questionPopupClosesByTimeoutOkAndClose() throws Exception {
		final NewsActivity a = open(NewsActivity.class, 0, "t2").get();
		// Answers 0, 1 and 2 are the timeout, the OK button and the close button; a new signed-in
		// user each time makes the question appear again.
		for (int answer = 0; answer < 3; answer++) {
			User u = new User();
			u.userId = 200 + answer;
			u.accountType = 1;
			GlobalData.getInstance().setUser(u);
			tab(a, 0).performClick();
			waitFor(() -> a.questionPopup != null);
			assertTrue(a.questionPopup.isShowing());
			assertEquals("你支持在课堂上使用人工智能吗?", text(a.questionPopup.getContentView(), R.id.txtQuestion));
			if (answer == 0) {
				// The popup is still up at 9.9 s and gone at 10 s of looper time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
				assertTrue(a.questionPopup.isShowing());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} else {
				a.questionPopup.getContentView().findViewById(answer == 1 ? R.id.btnOk : R.id.btnClose).performClick();
			}
			// Closing the popup by any of the three ways clears the field.
			assertNull(a.questionPopup);
			tab(a, 0).performClick();
			// The second tap sends more requests; settle lets them finish before the next user.
			settle();
		}
		// The share logger must hold the three answers in loop order: ignore for the timeout, yes
		// for OK, no for close.
		assertTrue(ShadowLog.getLogsForTag("ShareLogger").toString()
				.matches("(?s).*answerQuestion \\[q1, ignore].*answerQuestion \\[q1, yes].*answerQuestion \\[q1, no].*"));
	}

	@Test
	public void dislikeSendsReasonAndDropsItemFromList() throws Exception {
		ActivityController<SidebarHomeActivity> list = homeBehind();
		// The server's private dislikes list records each dislike it receives as "doc|0|option".
		Field dislikes = NewsServer.class.getDeclaredField("dislikes");
		dislikes.setAccessible(true);
		String[] docs = { "t1", "s1" };
		int[] tips = { R.string.feedback_dislike_tip, R.string.feedback_thanks_tip };
		for (int option = 1; option <= 2; option++) {
			// Option 1 is sent for t1 and option 2 for s1, each expecting its own toast.
			String doc = docs[option - 1], sent = doc + "|0|" + option;
			NewsActivity a = open(NewsActivity.class, 0, doc).get();
			a.viewSwitcher.getCurrentView().findViewById(R.id.btnDislike).performClick();
			Intent request = request(a, BaseContentActivity.REQ_CODE_ABUSE_DIALOG, DislikeOptionDialog.class);
			Activity dialog = launch(DislikeOptionDialog.class, request).get();
			ListView reasons = (ListView) dialog.findViewById(R.id.listOptions);
			// Option n is the list row at position n-1.
			reasons.performItemClick(reasons.getChildAt(option - 1), option - 1, option - 1);
			answer(a, request, dialog);
			assertEquals(a.getString(tips[option - 1]), ShadowToast.getTextOfLatestToast());
			waitFor(() -> ((List) dislikes.get(server)).contains(sent));
			assertTrue(a.isFinishing());
			// The home list is resumed to check that the disliked item is gone, then stopped again
			// for the next round.
			list.restart().resume();
			for (int i = 0; i < list(home).getCount(); i++) {
				Object o = list(home).getItemAtPosition(i);
				assertTrue(!(o instanceof NewsItem) || !(((NewsItem) o).data instanceof NewsData)
						|| !doc.equals(((NewsData) ((NewsItem) o).data).docId));
			}
			list.pause().stop();
		}
	}

	@Test
	public void fontDialogResizesOpenScreensAndNightRecreates() throws Exception {
		// A joke is opened first, so the font change must reach a screen that is already open but
		// not in front.
		JokeActivity other = open(JokeActivity.class, 14, "j1").get();
		ActivityController<NewsActivity> c = open(NewsActivity.class, 0, "t1");
		NewsActivity a = c.get();
		tab(a, 3).performClick();
		Intent request = request(a, BaseContentActivity.REQ_CODE_FONTOPT_DIALOG, FontOptionDialog.class);
		Activity dialog = launch(FontOptionDialog.class, request).get();
		dialog.findViewById(R.id.font3).performClick();
		answer(a, request, dialog);
		// font3 gives a title size of 28 on the article and a joke text size of 22.4 on the other
		// screen.
		assertEquals(28f, ((TextView) a.viewSwitcher.getCurrentView().findViewById(R.id.tvTitle)).getTextSize(), 0.01f);
		// The check runs on the shown joke and again after swiping to the next one, so newly shown
		// items use the new size.
		for (int i = 0; i < 2; i++) {
			assertEquals(22.4f, ((TextView) header(other).findViewById(R.id.tvContent)).getTextSize(), 0.01f);
			swipe(other, true);
		}

		tab(a, 3).performClick();
		request = request(a, BaseContentActivity.REQ_CODE_FONTOPT_DIALOG, FontOptionDialog.class);
		dialog = launch(FontOptionDialog.class, request).get();
		dialog.findViewById(R.id.chkNight).performClick();
		// The article is paused while the dialog is in front, and resumed after the result, as on
		// a real return.
		c.pause();
		answer(a, request, dialog);
		c.resume();
		// Night mode recreates the activity; idling lets the recreation finish, so c.get() returns
		// the new instance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(Looper.getMainLooper()).idle();
		NewsActivity night = c.get();
		assertTrue(night != a && night.nightMode);
		assertEquals(a.getColor(R.color.bg_nt), ((ColorDrawable) night.viewSwitcher.getCurrentView().getBackground()).getColor());
		assertEquals(T1, shown(night, R.id.tvTitle));
	}

	@Test
	public void jokeSourceOpensItsPage() throws Exception {
		JokeActivity j = open(JokeActivity.class, 14, "j1").get();
		header(j).findViewById(R.id.sourceBtn).performClick();
		Activity web = launch(HipuWebViewActivity.class, shadowOf(j).getNextStartedActivity()).get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The WebView is the first child of the content frame and must load the joke's page on the
		// stub server.
		assertEquals(server.baseUrl() + "page?docid=j1", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void rotationKeepsTheShownItem() throws Exception {
		ActivityController<NewsActivity> c = open(NewsActivity.class, 0, "t1");
		swipe(c.get(), true);
		// After swiping to the second article, recreating the activity must keep that item shown
		// rather than go back to t1.
		c.recreate();
		assertEquals("国足主场两球取胜", shown(c.get(), R.id.tvTitle));
		final ActivityController<JokeActivity> j = open(JokeActivity.class, 14, "j1");
		j.recreate();
		waitFor(() -> j.get().loadingView.getVisibility() == View.GONE);
		// The recreated joke fetches its comments again; settle lets those requests finish before
		// the rows are read.
		settle();
		assertTrue(joke(j.get()).startsWith("老师:你为什么迟到?"));
		assertEquals(J1_ROWS, rows(j.get()));
	}

	@Test
	public void backReturnsToTheListAtTheShownItem() throws Exception {
		ActivityController<SidebarHomeActivity> list = homeBehind();
		NewsActivity a = open(NewsActivity.class, 0, "t1").get();
		// Nine swipes from t1 land on t4.
		for (int i = 0; i < 9; i++) {
			swipe(a, true);
		}
		assertEquals("t4", a.docId);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		list.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		int row = rowOf(home, 0, "t4");
		// Back must leave the home list scrolled so that the row of the item last shown is
		// visible.
		assertTrue(list(home).getFirstVisiblePosition() <= row && row <= list(home).getLastVisiblePosition());
	}
}
