/*
 * Plain public fields for one row of the news list, filled through two constructors.
 */
package unnamed;

/** One row of a news list, made by NewsListView.buildItems. */
public class NewsItem {
	public int type;
	public String title;
	public Object data;
	public NewsExtra extra;
	public int position;
	public int groupIndex;
	public int index;
	public String dateText;
	public String dateLabel;

	/**
	 * Short form: no extra and group index 0. With either constructor, index, dateText and
	 * dateLabel keep their Java defaults (0, null, null).
	 */
	public NewsItem(int type, String title, Object data, int position) {
		this(type, title, data, null, position, 0);
	}

	public NewsItem(int type, String title, Object data, NewsExtra extra, int position, int groupIndex) {
		this.type = type;
		this.title = title;
		this.data = data;
		this.extra = extra;
		this.position = position;
		this.groupIndex = groupIndex;
	}
}
