/*
 * Handles the like and dislike buttons of a row's feedback panel. The clicked view's tag holds the
 * row holder, and the panel's tag holds the row's adapter position.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.wellatro.child.ui.widgets.NewsListView;

/** The feedback panel's like (toggles it) and dislike (the row slides out). */
public class FeedbackToggleListener implements View.OnClickListener {
	private final NewsListView listView;

	public FeedbackToggleListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		NormalItemHolder holder = (NormalItemHolder) view.getTag();
		int position = (Integer) holder.feedback.panel.getTag();
		NewsData data = (NewsData) NewsListView.getAdapter(listView).getItem(position).data;
		if (view == holder.feedback.likeButton) {
			NewsListView.toggleLikeFor(listView, data);
			NewsListView.setLikeIconFor(listView, holder.feedback, data.liked);
			NewsListView.notifyAdapterItemFor(listView, position);
			return;
		}
		// A dislike first closes the panel, then sends the dislike with option 1 and a null
		// listener, so its answer is not handled here.
		NewsListView.hideFeedbackViewFor(listView);
		DislikeTask task = new DislikeTask(null);
		task.setParams(data.docId, NewsListView.getChannelId(listView), NewsListView.getSourceType(listView), 1, false, data.impId);
		task.dispatch();
		View row = view;
		// Climbs from the button to the ancestor whose parent is the ListView, which is the row
		// itself, and that row is then slid out.
		for (ViewParent p = row.getParent(); p instanceof View && !(p instanceof ListView); p = p.getParent()) {
			row = (View) p;
		}
		NewsListView.slideOutViewFor(listView, row, position);
	}
}
