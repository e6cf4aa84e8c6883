/*
 * Exercises the share flow. The share tab on the article and joke screens and the share button on
 * a joke row all start the app picker for a result. The picker lists installed send apps plus
 * optional in-app rows. Two fake packages with ACTION_SEND filters are registered before each
 * test, so the picker has known entries in a known order. Choosing a row sets the picker's result
 * and finishes it. The tests then inspect the send intent, the result extras, toasts and the lines
 * logged under the share tags, and feed results back to the opener.
 */
package com.wellatro.child;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wellatro.child.ui.content.BaseContentActivity;
import com.wellatro.child.ui.content.JokeActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;
import com.wellatro.child.util.ShareAppPicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.Collectors;

import unnamed.NewsData;
import unnamed.PrefUtil;

public class ShareTest extends AppTestBase {
	/**
	 * Package names of the fake send apps, in the order the picker is expected to list them.
	 */
	private static final String[] APPS = { "com.a.chat", "com.b.mail" };

	@Before
	public void installSendApps() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String p : APPS) {
			ComponentName c = new ComponentName(p, p + ".Send");
			pm.addActivityIfNotPresent(c);
			// A text/plain SEND filter with the default category is what lets these apps match the
			// picker's query.
			IntentFilter f = new IntentFilter(Intent.ACTION_SEND, "text/plain");
			f.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(c, f);
		}
	}

	/**
	 * The toolbar's third child is the share tab; its click starts the picker for a result, which
	 * is returned here.
	 */
	private static IntentForResult shareTab(BaseContentActivity a) {
		((ViewGroup) a.findViewById(R.id.toolbar_container)).getChildAt(2).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static NewsActivity openArticle(SidebarHomeActivity home) {
		return launch(NewsActivity.class, click(home, rowOf(home, 0, "t1"))).get();
	}

	private static ShareAppPicker picker(Intent intent) {
		return launch(ShareAppPicker.class, intent).get();
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading the grid's children, so it works
	 * before layout.
	 */
	private static View row(ShareAppPicker p, int pos) {
		GridView g = (GridView) p.findViewById(R.id.gridView1);
		return g.getAdapter().getView(pos, null, g);
	}

	private static int count(ShareAppPicker p) {
		return ((GridView) p.findViewById(R.id.gridView1)).getAdapter().getCount();
	}

	/**
	 * Clicks a row and requires the picker to set RESULT_OK and finish, then returns its result
	 * intent.
	 */
	private static Intent pick(ShareAppPicker p, int pos) {
		GridView g = (GridView) p.findViewById(R.id.gridView1);
		g.performItemClick(row(p, pos), pos, pos);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
		return shadowOf(p).getResultIntent();
	}

	/**
	 * Joins all messages logged under the tag, one per line, for substring checks.
	 */
	private static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg + "\n").collect(Collectors.joining());
	}

	@Test
	public void shareTabsAndJokeRowOpenPickerListingSendAppsAndReport() throws Exception {
		SidebarHomeActivity home = openHome();
		IntentForResult article = shareTab(openArticle(home));
		IntentForResult joke = shareTab(launch(JokeActivity.class, click(home, rowOf(home, 14, "j1"))).get());
		rowView(home, rowOf(home, 14, "j1")).findViewById(R.id.btnJokeShare).performClick();
		IntentForResult row = shadowOf(home).getNextStartedActivityForResult();
		// The screens' share tabs use request code 109, and the joke row's button uses 119.
		assertEquals(109, article.requestCode);
		assertEquals(109, joke.requestCode);
		assertEquals(119, row.requestCode);
		for (IntentForResult r : new IntentForResult[] { article, joke, row }) {
			assertEquals(ShareAppPicker.class.getName(), r.intent.getComponent().getClassName());
			assertEquals("-1", r.intent.getStringExtra("channelId"));
			assertEquals(r == article ? "t1" : "j1", ((NewsData) r.intent.getSerializableExtra("newsData")).docId);
		}

		ShareAppPicker plain = picker(article.intent);
		// reportEnabled counts when a picker starts: the picker made before it lists only the two
		// apps, and the one made after adds a third report row.
		HipuApplication.getInstance().reportEnabled = true;
		ShareAppPicker withReport = picker(row.intent);
		assertEquals(2, count(plain));
		assertEquals(3, count(withReport));
		for (int i = 0; i < 2; i++) {
			assertEquals(APPS[i], ((ResolveInfo) row(withReport, i).getTag()).activityInfo.packageName);
		}
		assertEquals("举报", ((TextView) row(withReport, 2).findViewById(R.id.appName)).getText().toString());
	}

	@Test
	public void choosingAnAppSendsTheArticleLogsAndReturnsIt() throws Exception {
		NewsActivity a = openArticle(openHome());
		IntentForResult r = shareTab(a);
		Intent result = pick(picker(r.intent), 1);
		assertEquals("com.b.mail.Send", result.getStringExtra("activity"));
		assertEquals("com.b.mail", result.getStringExtra("package"));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.b.mail", "com.b.mail.Send"), sent.getComponent());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The sent text is the title, a space, then the page URL with s=-1, matching the channelId
		// extra, and pkg set to the chosen package.
		assertEquals(a.news.title + " " + server.baseUrl() + "page?docid=t1&s=-1&pkg=com.b.mail",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(logs("ShareLogger").contains("share [t1, -1, null, com.b.mail, "));
	}

	@Test
	public void aFailingShareShowsOperationFailAndStillReturns() throws Exception {
		IntentForResult r = shareTab(openArticle(openHome()));
		ShareAppPicker p = picker(r.intent);
		// checkActivities(true) makes starting an activity that no longer resolves throw, and
		// removing com.a.chat makes its send fail.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(p.getPackageManager()).removePackage("com.a.chat");
		// Even then the picker returns the chosen row and finishes, shows the failure toast and
		// logs no share.
		assertEquals("com.a.chat.Send", pick(p, 0).getStringExtra("activity"));
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		assertFalse(logs("ShareLogger").contains("share [t1"));
	}

	@Test
	public void withAnActionBarTheFavouriteRowReturnsHipuFavoriteAndTheArticleTogglesItsLike() throws Exception {
		NewsActivity a = openArticle(openHome());
		// hasActionBar adds a favourite row, so with reporting on, rows 2 and 3 are favourite and
		// report after the two apps.
		ReflectionHelpers.setField(a, "hasActionBar", true);
		IntentForResult r = shareTab(a);
		HipuApplication.getInstance().reportEnabled = true;
		assertEquals("hipu_report", pick(picker(r.intent), 3).getStringExtra("activity"));
		assertEquals("收藏", ((TextView) row(picker(r.intent), 2).findViewById(R.id.appName)).getText().toString());
		Intent fav = pick(picker(r.intent), 2);
		assertEquals("hipu_favorite", fav.getStringExtra("activity"));
		assertFalse(a.news.liked);
		// Passing the favourite result back to the article sets liked, and the server's detail
		// later shows the like.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, fav);
		assertTrue(a.news.liked);
		settle();
		assertTrue(get("news/detail?docids=t1").contains("\"is_like\":true"));
	}

	@Test
	public void jokeCarriesItsTextAsJsonAndAPickerWithoutNewsCloses() throws Exception {
		SidebarHomeActivity home = openHome();
		rowView(home, rowOf(home, 14, "j1")).findViewById(R.id.btnJokeShare).performClick();
		ShareAppPicker p = picker(shadowOf(home).getNextStartedActivityForResult().intent);
		NewsData joke = ReflectionHelpers.getField(p, "newsData");
		// A shared joke has displayType 10 and carries its text a second time as JSON under
		// "content".
		assertEquals(10, joke.displayType);
		assertEquals(joke.content, new JSONObject(joke.contentJson).getString("content"));
		// A picker started without newsData finishes during onCreate.
		ShareAppPicker empty = Robolectric.buildActivity(ShareAppPicker.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareAppPicker.class)).create().get();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void likingWithFavouriteSharePostsToBothWeibosAndLogsEach() throws Exception {
		// With favourite-share on, a like from the toolbar's first tab also posts to both weibo
		// clients, each with the page URL tagged s=weibo and its own package, and logs one share
		// line for each.
		PrefUtil.putBoolean(BaseContentActivity.PERSIST_FAVORITE_SHARE, true);
		NewsActivity a = openArticle(openHome());
		((ViewGroup) a.findViewById(R.id.toolbar_container)).getChildAt(0).performClick();
		assertTrue(a.news.liked);
		String url = server.baseUrl() + "page?docid=t1";
		assertEquals("post: 我收藏了《" + a.news.title + "》 " + url + "&s=weibo&pkg=com.sina.weibo image: " + url + "\n",
				logs("WeiboShare"));
		assertEquals("post: 我收藏了《" + a.news.title + "》 " + url + "&s=weibo&pkg=com.tencent.weibo image: " + url + "\n",
				logs("TencentWeiboShare"));
		String s = logs("ShareLogger");
		assertTrue(s.contains("share [t1, -1, null, sina_weibo, ") && s.contains("share [t1, -1, null, tencent_weibo, "));
	}
}
