package unnamed;

import android.view.View;

import com.wellatro.child.R;
import com.wellatro.child.ui.widgets.NewsListView;

/** The toggle of a row's feedback panel: opens it (closing any other) or closes it. */
public class FeedbackClickListener implements View.OnClickListener {
	private final NewsListView listView;

	public FeedbackClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		FeedbackHolder holder = (FeedbackHolder) view.getTag(R.id.feedback);
		// A rebind hides the panel without clearing activeFeedbackView: only a shown panel is open.
		boolean open = listView.activeFeedbackView == holder.panel && holder.panel.getVisibility() == View.VISIBLE;
		NewsListView.hideFeedbackViewFor(listView);
		if (open) {
			return;
		}
		int position = (Integer) view.getTag(R.id.btnToggle);
		NewsData data = (NewsData) NewsListView.getAdapter(listView).getItem(position).data;
		NewsListView.setLikeIconFor(listView, holder, data.liked);
		NewsListView.setUnlikeIconFor(listView, holder);
		NewsListView.setFeedbackIconFor(listView, holder.toggleIcon, false);
		holder.panel.setVisibility(View.VISIBLE);
		listView.activeFeedbackView = holder.panel;
	}
}
