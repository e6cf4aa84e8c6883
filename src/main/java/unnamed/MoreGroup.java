/*
 * Card extra with the entry list, more flag and more title of a card-type 1 item.
 */
package unnamed;

import java.util.LinkedList;

public class MoreGroup extends NewsExtra {
	public LinkedList entries = new LinkedList();
	public boolean hasMore;
	public String moreTitle;

	public LinkedList getEntries() {
		return entries;
	}
}
