/*
 * Drives the article screen from outside the home list, through push-style intents that carry a
 * notification id and through browser links whose docid query picks the article. push() posts a
 * real notification under the given id before it builds the intent, so each test can check which
 * notifications the screen cancels. An extra notification with id 6 stays up as a control that no
 * launch should cancel. The tests follow title changes, cached details, logged reads, the server's
 * read count and where back leads.
 */
package com.wellatro.child;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.GlobalData;
import unnamed.NewsCache;
import unnamed.NewsPrefetchTask;

public class ExternalLaunchTest extends AppTestBase {
	/**
	 * Expected titles of articles t1 and t2 as the test server serves them.
	 */
	private static final String T1 = "国产芯片取得新突破", T2 = "人工智能走进课堂";
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Posts a blank notification under notifyId first, so the launched screen has one to cancel;
	 * source_type 10 marks the intent as a push.
	 */
	private Intent push(String docId, int notifyId) {
		nm.notify(notifyId, new Notification());
		return new Intent(app, NewsActivity.class).putExtra("source_type", 10).putExtra("docid", docId)
				.putExtra("notifyId", notifyId);
	}

	private static Intent link(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
	}

	/**
	 * Reads the title from whichever page the view switcher shows now, so it follows replaced
	 * articles.
	 */
	private static String title(NewsActivity a) {
		return ((TextView) a.viewSwitcher.getCurrentView().findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void pushClearsItsNotificationSyncsReportsReadFetchesAndBackGoesHome() throws Exception {
		ShadowNotificationManager notes = shadowOf(nm);
		// Notification 6 belongs to no launch and must survive every cancel below.
		nm.notify(6, new Notification());
		ActivityController<NewsActivity> c = launch(NewsActivity.class, push("t1", 5));
		NewsActivity a = c.get();
		assertNull(notes.getNotification(5));
		assertNotNull(notes.getNotification(6));
		waitFor(() -> T1.equals(title(a)) && GlobalData.getInstance().serverTime > 0);
		// A second push for the same article under a new id cancels only that id.
		c.newIntent(push("t1", 7));
		assertNull(notes.getNotification(7));
		assertNotNull(notes.getNotification(6));
		assertNotNull(NewsCache.getNewsDetail("t1"));
		assertTrue(ShadowLog.getLogsForTag("ShareLogger").stream().anyMatch(i -> i.msg.equals("read [t1, news, baseContentView]")));
		settle();
		// Waits for pending reports to settle first, since the read count is sent asynchronously.
		assertTrue(get("report/read?docid=t1").contains("\"reads\":3"));

		a.onBackPressed();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(SidebarHomeActivity.class.getName(), home.getComponent().getClassName());
		// Back from a push opens home in a fresh task instead of returning to whatever was below.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertTrue(a.isFinishing());
	}

	@Test
	public void cachedPushShowsAtOnceAndARepeatedIdClearsAllNotifications() throws Exception {
		openHome();
		// The prefetch puts t1's detail in the cache before any push arrives.
		NewsPrefetchTask prefetch = new NewsPrefetchTask(null);
		prefetch.setParams(new String[] { "t1" }, true, true);
		prefetch.dispatch();
		waitFor(() -> NewsCache.getNewsDetail("t1") != null);
		nm.notify(6, new Notification());
		launch(NewsActivity.class, push("t2", 5));
		assertNotNull(shadowOf(nm).getNotification(6));
		// Id 5 again, now for cached t1: the title shows at once, the cache entry is used up, and
		// every notification is gone, 6 included.
		NewsActivity a = launch(NewsActivity.class, push("t1", 5)).get();
		assertEquals(T1, title(a));
		assertNull(NewsCache.getNewsDetail("t1"));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void browserLinkShowsItsArticleAndASecondLinkReplacesIt() throws Exception {
		Intent view = link("http://news.wellatro.com/news?docid=t2");
		assertEquals(NewsActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ActivityController<NewsActivity> c = launch(NewsActivity.class, view);
		waitFor(() -> T2.equals(title(c.get())));
		c.newIntent(link("http://news.wellatro.com/news?docid=t1"));
		waitFor(() -> T1.equals(title(c.get())));
		assertFalse(c.get().isFinishing());
		// A link without docid has nothing to show, so the screen finishes, both on a new intent
		// and on a fresh launch.
		c.newIntent(link("http://news.wellatro.com/news"));
		assertTrue(c.get().isFinishing());
		assertTrue(launch(NewsActivity.class, link("http://news.wellatro.com/news")).get().isFinishing());
	}

	@Test
	public void aLinkOrAPushToAnArticleOpenedFromTheListShowsTheNewArticle() throws Exception {
		SidebarHomeActivity home = openHome();
		ActivityController<NewsActivity> c = launch(NewsActivity.class, click(home, rowOf(home, 0, "t1")));
		assertEquals(T1, title(c.get()));
		c.newIntent(link("http://news.wellatro.com/news?docid=t2"));
		waitFor(() -> T2.equals(title(c.get())));
		// A push replaces the article a link put in place of a list-opened one; once settled, s1
		// is the current news.
		c.newIntent(push("s1", 5));
		waitFor(() -> "国足主场两球取胜".equals(title(c.get())));
		settle();
		assertEquals("s1", c.get().news.docId);
	}
}
