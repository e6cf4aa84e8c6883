/*
 * Checks the home news list against the test server: the first page's row layout, pull-to-refresh,
 * paging at the end, row taps, the feedback panel, joke and slide rows, and view reuse. Before
 * each test the default zone is moved so local time is 04:30, which splits the first page into
 * today and yesterday; the old zone is restored afterwards. Helpers map adapter positions to shown
 * child views and bound data, and drive scrolls and pull gestures, waiting for loading to end
 * before any assertion. Several tests first send a like straight to the server, so the app's own
 * count can be told apart from the server's.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.JokeActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;
import com.wellatro.child.ui.widgets.NewsListView;
import com.wellatro.child.util.ShareAppPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.FavoriteDb;
import unnamed.GlobalData;
import unnamed.NewsData;
import unnamed.NewsItem;

public class HomeListTest extends AppTestBase {
	/**
	 * Zone in force before the test; setDefault is JVM-wide, so it must be put back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** Local time 04:30, so the first page spans today (up to 4 h old) and yesterday (5 h and older). */
	@Before
	public void earlyMorning() {
		// off is how far 04:30 lies ahead of the current UTC time of day, folded into [0, day);
		// above half a day it turns negative so the offset stays within ±12 h. Example: at 10:00
		// UTC, (16200000 − 36000000) folded gives 66600000, which exceeds 43200000, so the offset
		// is −19800000 (−5:30) and local time is 04:30.
		long day = 86400000L, off = ((16200000L - System.currentTimeMillis() % day) % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (off > day / 2 ? off - day : off), "early"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static NewsData data(SidebarHomeActivity home, int pos) {
		return (NewsData) ((NewsItem) list(home).getItemAtPosition(pos)).data;
	}

	/**
	 * Maps an adapter position to the on-screen child by subtracting the first visible position; a
	 * position off screen gives no view.
	 */
	private static View shown(SidebarHomeActivity home, int pos) {
		ListView l = list(home);
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/**
	 * Selecting the second-last row brings the list to its end; the wait ends only when the count
	 * reaches the target and the data source has stopped loading, so the page is fully appended.
	 */
	private static void scrollToEnd(SidebarHomeActivity home, int count) throws Exception {
		ListView l = list(home);
		l.setSelection(l.getCount() - 2);
		waitFor(() -> home.listView.getCurrentCount() == count && !NewsListView.getDataSource(home.listView).isLoading());
	}

	/**
	 * Drags down 600 px in 10 px moves and then releases; the list must be refreshing right after
	 * release, and the method returns once it stops.
	 */
	private static void pull(SidebarHomeActivity home) throws Exception {
		long t = SystemClock.uptimeMillis();
		home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 700; y += 10) {
			home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(home.listView.isRefreshing());
		waitFor(() -> !home.listView.isRefreshing());
	}

	@Test
	public void homeShowsTheFirstPageAsBuilt() throws Exception {
		SidebarHomeActivity home = openHome();
		ListView l = list(home);
		View t1 = rowView(home, 2);
		assertEquals("t1", data(home, 2).docId);
		assertEquals("国产芯片取得新突破", text(t1, R.id.news_title));
		assertEquals("科技日报", text(t1, R.id.news_source));
		assertEquals("1小时前", text(t1, R.id.news_time));
		assertEquals("12", text(t1, R.id.txtLikeCount));
		assertEquals("3", text(t1, R.id.txtCommentCount));
		assertEquals(R.drawable.list_tag_hot, res(((ImageView) t1.findViewById(R.id.hotFlag)).getDrawable()));
		ImageView image = (ImageView) t1.findViewById(R.id.news_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		View t2 = rowView(home, 5);
		assertEquals(View.GONE, t2.findViewById(R.id.txtCommentCount).getVisibility());
		assertEquals(R.drawable.list_tag_recommend, res(((ImageView) t2.findViewById(R.id.hotFlag)).getDrawable()));
		View j1 = rowView(home, 4);
		assertEquals(14, ((NewsItem) l.getItemAtPosition(4)).type);
		assertTrue(text(j1, R.id.txtJoke).startsWith("老师"));
		assertEquals("20", text(j1, R.id.btnJokeLike));
		assertEquals("3", text(j1, R.id.btnJokeComment));
		assertEquals(View.VISIBLE, j1.findViewById(R.id.btnJokeShare).getVisibility());
		View group = rowView(home, 6);
		assertEquals("t4", data(home, 6).docId);
		assertEquals("科技专题", text(group, R.id.headerTitle));
		assertEquals("t5", data(home, 7).docId);
		assertEquals("科技", text(rowView(home, 8), R.id.txtItemTitle));
		assertEquals(9, ((NewsItem) l.getItemAtPosition(9)).type);
		View today = rowView(home, 1), yesterday = rowView(home, 9);
		assertEquals("今天", text(today, R.id.dateText));
		assertEquals("昨天", text(yesterday, R.id.dateText));
		assertEquals(((NewsItem) l.getItemAtPosition(1)).dateText, text(today, R.id.date));
		// The floating list header mirrors the first date header's text.
		assertEquals(text(today, R.id.date), text(home.listView.headerView, R.id.date));
		assertEquals("今天", text(home.listView.headerView, R.id.dateText));
		assertEquals("t3", data(home, 10).docId);
		assertEquals(15, rowOf(home, 13, null));
		assertEquals("正在加载…", text(rowView(home, 15), R.id.txtLoading));
		// After a fling, row 10's second image is expected to hold the small placeholder rather
		// than a loaded bitmap.
		l.fling(3000);
		ImageView placeholder = (ImageView) rowView(home, 10).findViewById(R.id.news_img2);
		assertEquals(R.drawable.list_placeholder_small, res(placeholder.getDrawable()));
	}

	@Test
	public void pullReloadsTheListAndSaysWhatIsNew() throws Exception {
		SidebarHomeActivity home = openHome();
		assertEquals("有10条新闻更新", ShadowToast.getTextOfLatestToast());
		get("news/like?docid=t1&userid=7");
		pull(home);
		assertEquals("13", text(rowView(home, rowOf(home, 0, "t1")), R.id.txtLikeCount));
		assertEquals("暂无新闻更新", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the pull fails with a retry toast and the ten loaded items
		// stay.
		server.stop();
		pull(home);
		assertTrue(ShadowToast.showedToast("加载失败，点击重试"));
		assertEquals(10, home.listView.getCurrentCount());
	}

	@Test
	public void loadHintCountsNewJokesOnAJokeList() throws Exception {
		SidebarHomeActivity home = openHome();
		Bundle params = new Bundle();
		params.putString("channelid", "joke");
		// Switching to the joke channel and refreshing makes the toast count new jokes instead of
		// news.
		home.listView.setParams(0, params);
		home.listView.refreshData(false);
		waitFor(() -> !home.listView.isRefreshing());
		assertEquals("有4条新段子", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilAllLoaded() throws Exception {
		SidebarHomeActivity home = openHome();
		// The first append takes the count from 10 to 20, and the second page's first item, g2,
		// lands at index 10; a third load reaches 23.
		scrollToEnd(home, 20);
		assertEquals("g2", ((NewsData) home.listView.getNewsList().get(10)).docId);
		// The type-4 row is the more-channels entry, placed after s3 with two channel rows above
		// it; type 5 is the slide row.
		int more = rowOf(home, 4, null), slide = rowOf(home, 5, null);
		assertTrue(more > rowOf(home, 0, "s3"));
		assertEquals("更多频道", text(rowView(home, more), R.id.txtItemTitle));
		assertEquals("财经", text(rowView(home, more - 2), R.id.txtItemTitle));
		assertEquals("汽车", text(rowView(home, more - 1), R.id.txtItemTitle));
		assertEquals("新款手机", text(rowView(home, slide), R.id.txtItemTitle));
		assertEquals("正在加载…", text(rowView(home, rowOf(home, 13, null)), R.id.txtLoading));
		scrollToEnd(home, 23);
		assertEquals("没有更多了", text(rowView(home, rowOf(home, 13, null)), R.id.txtLoading));
	}

	@Test
	public void tappingRowsOpensThemAndBackShowsReadAtTheLeftIndex() throws Exception {
		// Built directly, not through openHome, to keep the controller for pause and resume.
		ActivityController<SidebarHomeActivity> c = Robolectric.buildActivity(SidebarHomeActivity.class).setup();
		SidebarHomeActivity home = c.get();
		waitFor(() -> home.listView.getCurrentCount() > 0 && !home.listView.isRefreshing());
		Intent joke = click(home, rowOf(home, 14, "j1"));
		assertEquals(JokeActivity.class.getName(), joke.getComponent().getClassName());
		assertEquals("j1", joke.getStringExtra("docid"));
		// The index extra is one less than the list position: the joke at position 4 gives 3, t1
		// at 2 gives 1.
		assertEquals(3, joke.getIntExtra("index", -1));
		Intent news = click(home, rowOf(home, 0, "t1"));
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("t1", news.getStringExtra("docid"));
		assertEquals(1, news.getIntExtra("index", -1));
		assertEquals(0, news.getIntExtra("source_type", -1));
		assertEquals("-1", news.getStringExtra("channelid"));
		assertTrue(ShadowLog.getLogsForTag("ShareLogger").stream().anyMatch(e -> e.msg.startsWith("docClick [t1, tech")));
		c.pause();
		NewsActivity article = launch(NewsActivity.class, news).get();
		// After seven swipes and back, the article screen is expected to leave lastIndex at 10,
		// and on resume the list scrolls so position 11 is first visible.
		for (int i = 0; i < 7; i++) {
			article.onSwipeNext();
		}
		article.onBackPressed();
		assertEquals(10, GlobalData.getInstance().lastIndex);
		c.resume();
		waitFor(() -> list(home).getFirstVisiblePosition() == 11);
		// The read t1 title turns grey (130), while unread s3 keeps the dark colour (68).
		assertEquals(Color.rgb(130, 130, 130), ((TextView) rowView(home, 2).findViewById(R.id.news_title)).getCurrentTextColor());
		assertEquals(Color.rgb(68, 68, 68), ((TextView) rowView(home, rowOf(home, 0, "s3")).findViewById(R.id.news_title)).getCurrentTextColor());
	}

	@Test
	public void feedbackPanelTogglesLikeAndDislikeSlidesTheRowOut() throws Exception {
		SidebarHomeActivity home = openHome();
		get("news/like?docid=t1&userid=7");
		View row = shown(home, 2), toggle = row.findViewById(R.id.btnToggle), panel = row.findViewById(R.id.feedback);
		toggle.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		toggle.performClick();
		row.findViewById(R.id.btnLike).performClick();
		NewsData t1 = data(home, 2);
		assertTrue(t1.liked);
		assertEquals(13, t1.likeCount);
		assertEquals(R.drawable.list_biglike_h, res(((TextView) row.findViewById(R.id.txtLike)).getCompoundDrawables()[0]));
		// Liking also stores exactly one favorite row for t1 in the local database.
		assertEquals(1, DatabaseUtils.queryNumEntries(HipuApplication.getInstance().openOrCreateDatabase(FavoriteDb.NAME, 0, null), "favorite", "docid = 't1'"));
		waitFor(() -> t1.likeCount == 14);
		assertEquals("14", text(rowView(home, 2), R.id.txtLikeCount));
		View s1 = shown(home, 3);
		s1.findViewById(R.id.btnToggle).performClick();
		// Unliking s1 removes it: another item moves into position 3 and the count drops from 10
		// to 9.
		s1.findViewById(R.id.btnUnlike).performClick();
		waitFor(() -> !"s1".equals(data(home, 3).docId));
		assertEquals(9, home.listView.getCurrentCount());
	}

	@Test
	public void jokeRowLikesOpensCommentsAndShares() throws Exception {
		SidebarHomeActivity home = openHome();
		View row = shown(home, 4);
		TextView like = (TextView) row.findViewById(R.id.btnJokeLike);
		// The joke like shows 20 + 1 = 21 right away with the highlighted icon, and the server's
		// detail later reports 21 too.
		like.performClick();
		assertEquals("21", like.getText().toString());
		assertEquals(R.drawable.list_joke_like_h, res(like.getCompoundDrawables()[0]));
		waitFor(() -> get("news/detail?docids=j1&userid=7").contains("\"like\":21"));
		row.findViewById(R.id.btnJokeComment).performClick();
		Intent comments = shadowOf(home).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("j1", comments.getStringExtra("docid"));
		assertTrue(comments.getBooleanExtra("scroll_to_comment", false));
		JokeActivity joke = launch(JokeActivity.class, comments).get();
		// scroll_to_comment makes the joke screen scroll past its first row.
		waitFor(() -> joke.listView.getFirstVisiblePosition() > 0);
		row.findViewById(R.id.btnJokeShare).performClick();
		ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ShareAppPicker.class.getName(), share.intent.getComponent().getClassName());
		assertEquals(119, share.requestCode);
		// The overlay shown while sharing stays up until the picker's result comes back.
		assertEquals(View.VISIBLE, home.overlayView.getVisibility());
		shadowOf(home).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, home.overlayView.getVisibility());
	}

	@Test
	public void slideRowOpensItsWebPage() throws Exception {
		SidebarHomeActivity home = openHome();
		scrollToEnd(home, 20);
		Intent page = click(home, rowOf(home, 5, null));
		assertEquals(HipuWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The slide row passes t3's page URL, and the web screen loads it unchanged.
		String url = server.baseUrl() + "page?docid=t3";
		assertEquals(url, page.getStringExtra("url"));
		HipuWebViewActivity web = launch(HipuWebViewActivity.class, page).get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void rowsScrolledOutAndBackShowOnlyTheirOwnDisplayTypesImages() throws Exception {
		SidebarHomeActivity home = openHome();
		scrollToEnd(home, 20);
		scrollToEnd(home, 23);
		ListView l = list(home);
		// Up to the top, then down again: rows are reused both ways.
		for (int step = 2 * l.getCount() - 2; step >= 0; step--) {
			int pos = Math.abs(step - l.getCount() + 1);
			l.setSelection(pos);
			// Idling the main looper lets rows bind before their views are inspected.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < l.getChildCount(); i++) {
				Object item = l.getChildAt(i).getTag();
				// A reused view may keep an image line only when its data's displayType is 3, and
				// a type-0 row must never show the middle divider.
				if (item instanceof NewsItem && ((NewsItem) item).data instanceof NewsData && ((NewsData) ((NewsItem) item).data).displayType != 3) {
					View line = l.getChildAt(i).findViewById(R.id.imgLine);
					assertTrue(line == null || line.getVisibility() == View.GONE);
				}
				if (item instanceof NewsItem && ((NewsItem) item).type == 0) {
					assertEquals(View.GONE, l.getChildAt(i).findViewById(R.id.middleDivider).getVisibility());
				}
			}
		}
	}

	@Test
	public void aTapOnAJokesTextOpensTheJoke() throws Exception {
		SidebarHomeActivity home = openHome();
		// tap goes through touch handling instead of performClick, so the text must pass taps on
		// to open the joke.
		tap(shown(home, 4).findViewById(R.id.txtJoke));
		Intent joke = shadowOf(home).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), joke.getComponent().getClassName());
		assertEquals("j1", joke.getStringExtra("docid"));
		assertEquals(3, joke.getIntExtra("index", -1));
		assertEquals(0, joke.getIntExtra("source_type", -1));
		assertEquals("-1", joke.getStringExtra("channelid"));
	}

	@Test
	public void oneTapOpensTheFeedbackPanelAgainAfterALike() throws Exception {
		SidebarHomeActivity home = openHome();
		// After a like the panel closes, and a single further tap on the toggle must open it
		// again.
		tap(shown(home, 2).findViewById(R.id.btnToggle));
		tap(shown(home, 2).findViewById(R.id.btnLike));
		assertTrue(data(home, 2).liked);
		assertEquals(View.GONE, shown(home, 2).findViewById(R.id.feedback).getVisibility());
		tap(shown(home, 2).findViewById(R.id.btnToggle));
		assertEquals(View.VISIBLE, shown(home, 2).findViewById(R.id.feedback).getVisibility());
	}

	@Test
	public void likingAGroupMemberShowsTheServersCount() throws Exception {
		SidebarHomeActivity home = openHome();
		get("news/like?docid=t5&userid=7");
		assertEquals(2, ((NewsItem) list(home).getItemAtPosition(7)).type);
		// Selecting 6 brings group member t5 at position 7 on screen.
		list(home).setSelection(6);
		shadowOf(Looper.getMainLooper()).idle();
		tap(shown(home, 7).findViewById(R.id.btnToggle));
		tap(shown(home, 7).findViewById(R.id.btnLike));
		assertTrue(data(home, 7).liked);
		waitFor(() -> data(home, 7).likeCount == 32);
		assertEquals("32", text(shown(home, 7), R.id.txtLikeCount));
	}
}
