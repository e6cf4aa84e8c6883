/*
 * Animation callback whose only work is at the end: it tells the data source that the row's
 * document changed and rebuilds the list.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.widgets.NewsListView;

/** When a disliked row has slid out, its document leaves the list. */
public class SlideOutListener implements Animation.AnimationListener {
	private final NewsListView listView;
	private final View view;
	private final int position;

	public SlideOutListener(NewsListView listView, View view, int height, int position) {
		this.listView = listView;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The document is read before the data source changes. position must still point at the
		// row that slid out, so the list must not be rebuilt while the animation runs.
		NewsData data = (NewsData) NewsListView.getAdapter(listView).getItem(position).data;
		view.clearAnimation();
		NewsListView.getDataSource(listView).onDocChanged(data.docId);
		listView.refreshAdapter();
	}
}
