/*
 * Renders one article inside the content screen its base class provides, choosing a day or night
 * layout. It binds title, source, date and body from the article matching docId. The article is
 * taken from the list item at index when that item is the same document; otherwise a prefetch is
 * started here. After binding, the article is recorded in the read history and its text is sized
 * from the app's font setting.
 */
package com.wellatro.child.ui.content;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.child.R;

import unnamed.ContentTaskListener;
import unnamed.NewsData;
import unnamed.NewsItem;
import unnamed.NewsPrefetchTask;
import unnamed.ReadHistory;
import unnamed.ToolbarItem;

/** The article screen: opened from the list, from a push and from a browser link. */
public class NewsActivity extends BaseContentActivity {
	/**
	 * Multipliers for font settings 0 to 3: at setting 2 the title is 20 × 1.2 = 24 sp and the
	 * body 16 × 1.2 = 19.2 sp.
	 */
	private static final float[] FONT_SCALES = { 0.9f, 1f, 1.2f, 1.4f };

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(nightMode ? R.layout.news_view_article_layout_night
				: R.layout.news_view_article_layout, container, false);
	}

	@Override
	protected void fetchNews(boolean overwriteUI) {
		// An article loaded for another document is dropped, so binding below either finds the
		// matching list item or fetches the new docId.
		if (news != null && !TextUtils.equals(news.docId, docId)) {
			news = null;
		}
		bindContentViews();
	}

	@Override
	protected void bindContentViews() {
		// The list's item only when it is the article the screen is on: a push or link re-aims docId.
		Object listed = index >= 0 && index < items.size() ? ((NewsItem) items.get(index)).data : null;
		if (listed instanceof NewsData && TextUtils.equals(((NewsData) listed).docId, docId)) {
			news = (NewsData) listed;
		}
		View view = viewSwitcher.getCurrentView();
		if (news == null) {
			// Not loaded yet: fetch it; ContentTaskListener binds it when it arrives.
			if (!prefetching && docId != null) {
				// Set before dispatch so that a second bind while the request is in flight starts
				// no duplicate fetch.
				prefetching = true;
				NewsPrefetchTask task = new NewsPrefetchTask(new ContentTaskListener(this));
				task.setParams(new String[] { docId }, true, true);
				addTask(task);
				task.dispatch();
			}
			return;
		}
		((TextView) view.findViewById(R.id.tvTitle)).setText(news.title);
		((TextView) view.findViewById(R.id.tvSource)).setText(news.source);
		((TextView) view.findViewById(R.id.tvDate)).setText(news.date);
		((TextView) view.findViewById(R.id.tvContent)).setText(news.content);
		// Recorded on every successful bind, not only the first.
		ReadHistory.record(news);
		// Applies the current font scale to the views just filled.
		onFontSizeChanged();
	}

	@Override
	protected void onNewsChanged() {
	}

	@Override
	public void onFontSizeChanged() {
		View view = viewSwitcher.getCurrentView();
		float scale = FONT_SCALES[app.fontSize];
		((TextView) view.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 * scale);
		((TextView) view.findViewById(R.id.tvContent)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale);
	}

	@Override
	protected ToolbarItem[] getActionTabs() {
		return new ToolbarItem[] { ToolbarItem.Like, ToolbarItem.CommentView, ToolbarItem.Share, ToolbarItem.More };
	}

	@Override
	protected ToolbarItem[] getNavTabs() {
		// Navigation uses the same four tabs as the action bar.
		return getActionTabs();
	}
}
