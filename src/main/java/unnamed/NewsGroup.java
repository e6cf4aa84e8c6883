/*
 * Adds a raw LinkedList of news to NewsExtra's fields, plus the name, id and title of a "more"
 * link.
 */
package unnamed;

import java.util.LinkedList;

public class NewsGroup extends NewsExtra {
	public LinkedList news;
	public String moreName;
	public String moreId;
	public String moreTitle;

	public LinkedList getNews() {
		return news;
	}
}
