/*
 * Checks that home loads the server's first page: ten items, with t1 first in the data and present
 * as a row.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatro.child.ui.sidebar.SidebarHomeActivity;

import org.junit.Test;

import unnamed.NewsData;

public class HomeScreenTest extends AppTestBase {
	@Test
	public void homeListsTheServersFirstPage() throws Exception {
		SidebarHomeActivity home = openHome();
		assertEquals(10, home.listView.getCurrentCount());
		assertEquals("t1", ((NewsData) home.listView.getNewsList().get(0)).docId);
		assertTrue(rowOf(home, 0, "t1") >= 0);
	}
}
