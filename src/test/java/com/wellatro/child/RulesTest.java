/*
 * Calls NewsListView.buildItems directly on hand-made cards to pin down how list rows are derived
 * from cards. It then checks two display rules on live screens: comment counts shortened above ten
 * thousand, and what a return index past the last data row selects.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;
import com.wellatro.child.ui.widgets.NewsListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import unnamed.GlobalData;
import unnamed.MoreEntry;
import unnamed.MoreGroup;
import unnamed.NewsData;
import unnamed.NewsGroup;
import unnamed.NewsItem;
import unnamed.SlideGroup;
import unnamed.SlideItem;

/** The rules the list and the content screens rest on. */
public class RulesTest extends AppTestBase {
	/**
	 * Builds a card dated midnight of the day daysAgo back in the default zone; docId is
	 * "cardType-daysAgo", so cards with the same pair share an id.
	 */
	private static NewsData card(int cardType, int daysAgo) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -daysAgo);
		NewsData d = new NewsData();
		d.docId = cardType + "-" + daysAgo;
		d.cardType = cardType;
		d.displayType = 1;
		d.date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:00:00";
		return d;
	}

	/**
	 * Renders row types as a space-separated string, with each date header (type 9) followed by
	 * its quoted label, and checks each row's index equals its position, except type-13 rows,
	 * whose index must be 0.
	 */
	private static String types(ArrayList rows) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			NewsItem item = (NewsItem) rows.get(i);
			s.append(item.type).append(item.type == 9 ? "'" + item.dateLabel + "'" : "").append(' ');
			assertEquals(item.type == 13 ? 0 : i, item.index);
		}
		return s.toString().trim();
	}

	@Test
	public void dateHeadersStopAfterTheFirstDayWithoutALabel() {
		LinkedList cards = new LinkedList();
		for (int days : new int[] { 0, 0, 1, 3, 4 }) {
			cards.add(card(0, days));
		}
		// Days 0,0,1,3,4: today's and yesterday's headers each open their group, then one header
		// with an empty label covers both older days, and no header follows it.
		assertEquals("9'今天' 0 0 9'昨天' 0 9'' 0 0", types(NewsListView.buildItems(cards, true, false)));
		cards.removeFirst();
		cards.removeFirst();
		// When the list starts at yesterday, the 3- and 4-day-old cards get no header at all.
		assertEquals("9'昨天' 0 0 0", types(NewsListView.buildItems(cards, true, false)));
		// With the first flag false no date headers appear; with the second flag true a type-13
		// row is appended.
		assertEquals("0 0 0 13", types(NewsListView.buildItems(cards, false, true)));
	}

	@Test
	public void groupsCapTheirArticlesAndOnlyTheFirstSlideGroupShows() {
		NewsData group = card(2, 0);
		NewsGroup news = new NewsGroup();
		news.news = new LinkedList();
		NewsData member = card(0, 0);
		member.displayType = 3;
		news.news.add(member);
		news.moreName = "更多";
		group.extra = news;
		NewsData more = card(1, 0);
		MoreGroup entries = new MoreGroup();
		for (String id : new String[] { "tech", "finance" }) {
			MoreEntry entry = new MoreEntry();
			entry.id = id;
			entries.entries.add(entry);
		}
		entries.hasMore = true;
		more.extra = entries;
		// tech is already in the channel store, so the more group should list only finance.
		GlobalData.getInstance().getChannelStore().add("tech");
		LinkedList cards = new LinkedList();
		cards.add(group);
		cards.add(more);
		for (int i = 0; i < 2; i++) {
			NewsData slides = card(5, 0);
			slides.extra = new SlideGroup();
			((SlideGroup) slides.extra).slides.add(new SlideItem());
			cards.add(slides);
		}
		cards.add(card(0, 0));
		ArrayList rows = NewsListView.buildItems(cards, false, false);
		// Group header and its member (3), the more rows (1 and 4), only the first of the two
		// slide groups (5), then the plain card (0).
		assertEquals("2 3 1 4 5 0", types(rows));
		// The member's displayType 3 is expected to be rewritten to 1.
		assertEquals(1, member.displayType);
		assertEquals("finance", ((MoreEntry) ((NewsItem) rows.get(2)).data).id);
		// position keeps the card's index in the input list: the plain card is fifth, so 4.
		assertEquals(4, ((NewsItem) rows.get(5)).position);
	}

	@Test
	public void commentCountsAboveTenThousandShowInWan() throws Exception {
		SidebarHomeActivity home = openHome();
		Intent open = click(home, rowOf(home, 0, "t1"));
		ActivityController<NewsActivity> c = launch(NewsActivity.class, open);
		TextView count = (TextView) ((ViewGroup) c.get().findViewById(R.id.toolbar_container)).getChildAt(1)
				.findViewById(R.id.actionText);
		c.get().news.commentCount = 25000;
		// pause and resume make the screen redraw its counts: 25000 shows as 2万, while 9999 stays
		// as it is.
		c.pause().resume();
		assertEquals("2万", count.getText().toString());
		c.get().news.commentCount = 9999;
		c.pause().resume();
		assertEquals("9999", count.getText().toString());
	}

	@Test
	public void aReturnPastTheEndLandsTwoRowsBack() throws Exception {
		SidebarHomeActivity home = openHome();
		// Counts data rows only: adapter count less header and footer views.
		int rows = list(home).getAdapter().getCount() - list(home).getHeaderViewsCount() - list(home).getFooterViewsCount();
		GlobalData.getInstance().lastIndex = rows;
		// Returning to index rows, one past the last data row, selects rows − 2 and resets
		// lastIndex to −1.
		home.listView.selectPosition(rows);
		assertEquals(rows - 2, NewsListView.getSelectedPosition(home.listView));
		assertEquals(-1, GlobalData.getInstance().lastIndex);
	}
}
