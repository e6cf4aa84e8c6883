/*
 * Adapts the NewsItem list kept on a NewsListView into list rows. notifyDataSetChanged first
 * rebuilds that list from the view's data source through NewsListView.buildItems, then lets
 * BaseAdapter refresh. getCount and getItem read the rebuilt list on every call. getItemViewType
 * maps each row to one of 19 view types so that a recycled view always comes from a row of the
 * same kind. getView clamps those types to five layouts: news rows, date dividers, jokes, a single
 * shared footer, and title rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.child.R;
import com.wellatro.child.ui.widgets.NewsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rows of a NewsListView, rebuilt from its data source on every change. */
public class NewsListAdapter extends BaseAdapter {
	/** The display types bindNormalItem lays out its own way; each gets its own view types, so a row is never reused across them. */
	private static final List<Integer> DISPLAY_TYPES = Arrays.asList(1, 2, 3, 4, 5, 20);
	private final NewsListView listView;
	private final Context context;
	private View footer;

	public NewsListAdapter(NewsListView listView, Context context) {
		this.listView = listView;
		this.context = context;
	}

	@Override
	public void notifyDataSetChanged() {
		// With no data source the list becomes empty, so getCount returns 0 until a source is set.
		// The list is rebuilt before super.notifyDataSetChanged so the rebind reads the new rows.
		NewsDataSource dataSource = NewsListView.getDataSource(listView);
		NewsListView.setNewsList(listView, dataSource == null ? new ArrayList()
				: NewsListView.buildItems(dataSource.getNewsList(), listView.hasStickyHeader(), true));
		super.notifyDataSetChanged();
	}

	/** Rebinds the rows without rebuilding them. */
	public void updateItem(int position) {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return NewsListView.getNewsListFor(listView).size();
	}

	@Override
	public NewsItem getItem(int position) {
		return (NewsItem) NewsListView.getNewsListFor(listView).get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a document when a rebuild shifts the
		// rows.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// 5 + 2 × (6 + 1) = 19. getItemViewType returns values from 1 to 18, and Android needs
		// every view type to be below this count.
		return 5 + 2 * (DISPLAY_TYPES.size() + 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Rows of type 0 and 2 must carry a NewsData in data, or the cast below throws
		// ClassCastException.
		switch (getItem(position).type) {
			case 0:
			case 2:
				// 5 for any other display type, 6 on for those of DISPLAY_TYPES; a group's rows (type 2),
				// which bindNormalItem gives a middle divider, take the same run after those
				int type = 6 + DISPLAY_TYPES.indexOf(((NewsData) getItem(position).data).displayType);
				// Worked example: a type 0 row with displayType 20 (index 5) gets 6 + 5 = 11, and
				// a type 2 row with the same displayType gets 11 + 7 = 18. An unknown displayType
				// gives 5 for type 0 and 12 for type 2.
				return getItem(position).type == 0 ? type : type + DISPLAY_TYPES.size() + 1;
			case 9:
				return 1;
			case 14:
				return 2;
			case 13:
				return 3;
			default:
				return 4;
		}
	}

	/**
	 * A recycled view is returned as it is, so it keeps the day or night layout it was first
	 * inflated with. Only a fresh view checks listView.nightMode.
	 */
	private View inflate(View convertView, int dayLayout, int nightLayout, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		return LayoutInflater.from(context).inflate(listView.nightMode ? nightLayout : dayLayout, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem item = getItem(position);
		View view;
		// All news types from 5 to 18 clamp to 5 and share one layout. The split into separate
		// types only keeps recycled views within the same display type and group state.
		switch (Math.min(getItemViewType(position), 5)) {
			case 5:
				view = inflate(convertView, R.layout.channel_news_item, R.layout.channel_news_item_night, parent);
				// The last argument is true only for rows of type 0. This branch returns without
				// setting the row tag.
				NewsListView.bindNormalItemFor(listView, position, view, item, item.type == 0);
				return view;
			case 1:
				view = inflate(convertView, R.layout.news_item_date_divider, R.layout.news_item_date_divider_night, parent);
				((TextView) view.findViewById(R.id.date)).setText(item.dateText);
				((TextView) view.findViewById(R.id.dateText)).setText(item.dateLabel);
				break;
			case 2:
				// View type 2 comes from row type 14.
				view = inflate(convertView, R.layout.channel_joke_item, R.layout.channel_joke_item_night, parent);
				bindJoke(view, (NewsData) item.data);
				break;
			case 3:
				// View type 3 (row type 13) always returns this one footer view and ignores
				// convertView. It is inflated once, and the list view's loadingText is pointed at
				// the footer's text at that moment.
				if (footer == null) {
					footer = LayoutInflater.from(context).inflate(R.layout.list_footer, parent, false);
					listView.loadingText = (TextView) footer.findViewById(R.id.txtLoading);
					listView.loadingText.setText(R.string.list_loading);
				}
				return footer;
			default:
				// Every row type not matched above lands here as view type 4.
				view = inflate(convertView, R.layout.list_title_item, R.layout.list_title_item_night, parent);
				((TextView) view.findViewById(R.id.txtItemTitle)).setText(titleOf(item));
				break;
		}
		// Date, joke and title rows carry their NewsItem as the tag.
		view.setTag(item);
		return view;
	}

	private void bindJoke(View view, NewsData joke) {
		TextView text = (TextView) view.findViewById(R.id.txtJoke);
		text.setText(joke.content);
		TextView like = (TextView) view.findViewById(R.id.btnJokeLike);
		like.setText(String.valueOf(joke.likeCount));
		NewsListView.setJokeLikeIconFor(listView, like, joke.liked);
		TextView comment = (TextView) view.findViewById(R.id.btnJokeComment);
		comment.setText(String.valueOf(joke.commentCount));
		// All three buttons carry the joke as their tag and share the list view's
		// actionClickListener, so that listener can read the joke back from the clicked view.
		for (View button : new View[] { like, comment, view.findViewById(R.id.btnJokeShare) }) {
			button.setTag(joke);
			button.setOnClickListener(listView.actionClickListener);
		}
	}

	/**
	 * A MoreEntry shows its name and a SlideItem its title. Any other data falls back to the
	 * item's own title.
	 */
	private static String titleOf(NewsItem item) {
		if (item.data instanceof MoreEntry) {
			return ((MoreEntry) item.data).name;
		}
		if (item.data instanceof SlideItem) {
			return ((SlideItem) item.data).title;
		}
		return item.title;
	}
}
