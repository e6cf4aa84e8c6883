package com.wellatro.child;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellatro.child.ui.sidebar.SidebarHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.NewsServer;
import unnamed.BaseTask;
import unnamed.FavoriteDb;
import unnamed.GlobalData;
import unnamed.NewsCache;
import unnamed.NewsItem;
import unnamed.PrefUtil;

/** Each test gets its own news server, fresh app state and the helpers to wait for the server's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		for (String name : new String[] { "news", "details" }) {
			((Map) field(NewsCache.class, name).get(null)).clear();
		}
		field(GlobalData.class, "instance").set(null, null);
		field(FavoriteDb.class, "instance").set(null, null);
		server = NewsServer.start("stubs/news.json");
		PrefUtil.putString("server_url", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper until the condition holds, as the server's answers arrive. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Lets the requests already sent reach the server and their answers run. */
	protected static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field(BaseTask.class, "EXECUTOR").get(null);
		for (int quiet = 0; quiet < 5;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
		}
	}

	/** A GET to the news server, as another client would make it. */
	protected String get(String path) throws Exception {
		InputStream in = new URL(server.baseUrl() + path).openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	protected static SidebarHomeActivity openHome() throws Exception {
		final SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		waitFor(() -> home.listView.getCurrentCount() > 0 && !home.listView.isRefreshing());
		return home;
	}

	protected static ListView list(SidebarHomeActivity home) {
		return (ListView) home.listView.getRefreshableView();
	}

	/** The list position of the first row of this type (and, when given, this docId). */
	protected static int rowOf(SidebarHomeActivity home, int type, String docId) {
		ListView list = list(home);
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof NewsItem && ((NewsItem) o).type == type && (docId == null
					|| docId.equals(((unnamed.NewsData) ((NewsItem) o).data).docId))) {
				return i;
			}
		}
		throw new AssertionError("no row of type " + type);
	}

	/** The row's view, laid out as the list shows it. */
	protected static View rowView(SidebarHomeActivity home, int position) {
		ListView list = list(home);
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger tap at the view's centre, dispatched to its window as the touch screen would. */
	protected static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	protected static Intent click(SidebarHomeActivity home, int position) {
		ListView list = list(home);
		list.performItemClick(rowView(home, position), position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}
}
