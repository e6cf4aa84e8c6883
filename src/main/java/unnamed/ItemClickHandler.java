/*
 * Opens the tapped row according to its item type, after closing any open feedback panel; rows
 * whose item is not a NewsItem are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.widgets.NewsListView;

/** A tap on a row opens its article, joke or web page. */
public class ItemClickHandler implements AdapterView.OnItemClickListener {
	private final NewsListView listView;

	public ItemClickHandler(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		if (!(o instanceof NewsItem)) {
			return;
		}
		NewsListView.hideFeedbackViewFor(listView);
		NewsItem item = (NewsItem) o;
		// Type 14 items and type 0 news with displayType 10 open as jokes; this test comes first
		// so those type 0 rows skip the news branch below.
		if (item.type == 14 || (item.type == 0 && ((NewsData) item.data).displayType == 10)) {
			NewsListView.openJokeFor(listView, item, false, false);
		} else if (item.type == 0 || item.type == 2) {
			NewsListView.openNewsFor(listView, item, false);
		} else if (item.data instanceof SlideItem && ((SlideItem) item.data).url != null) {
			NewsListView.openWebPageFor(listView, ((SlideItem) item.data).url);
		}
	}
}
