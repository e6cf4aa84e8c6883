/*
 * A Robolectric test that starts a stub news server from stubs/news.json and saves its URL in the
 * server_url preference. It then builds the home activity, idles the main looper until the list
 * has rows and is no longer refreshing, and prints the text of each visible row. Finally it draws
 * the window into a PNG and stops the server.
 */
package com.wellatro.child;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.child.ui.sidebar.SidebarHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.NewsServer;
import unnamed.PrefUtil;

/**
 * The start: the news server on a free loopback port, the app pointed at it and its home screen
 * opened with Robolectric as the host. Prints the visible rows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {
	@Test
	public void start() throws Exception {
		NewsServer server = NewsServer.start("stubs/news.json");
		System.out.println("news server: " + server.baseUrl());
		// This is written before the activity is built, so the home screen's first load already
		// sees it.
		PrefUtil.putString("server_url", server.baseUrl());
		SidebarHomeActivity home = Robolectric.buildActivity(SidebarHomeActivity.class).setup().get();
		// Waits at most 10 seconds. The main looper is idled every 20 ms so posted work runs. If
		// the timeout ends the wait, the test goes on with whatever rows exist.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& (home.listView.getCurrentCount() == 0 || home.listView.isRefreshing());) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Runs work posted with delays of up to one second, so rows finish settling.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		ListView list = (ListView) home.listView.getRefreshableView();
		System.out.println("visible rows:");
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			collectText(list.getChildAt(i), row);
			if (row.length() > 0) {
				System.out.println("  " + row.toString().trim());
			}
		}
		View root = home.getWindow().getDecorView();
		// Bitmap.createBitmap throws IllegalArgumentException if the window has zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Resolved against the working directory of the test run.
		File png = new File("target/home.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png);
		server.stop();
	}

	private static void collectText(View view, StringBuilder out) {
		// An invisible or gone view is skipped along with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !(view.getParent() instanceof android.widget.Button)) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are dropped. Each kept text ends with " | ", so a row prints like "Title
			// | Source |" once trimmed.
			if (text.length() > 0) {
				out.append(text).append(" | ");
			}
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectText(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
