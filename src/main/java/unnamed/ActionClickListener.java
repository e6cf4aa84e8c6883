/*
 * One click listener is shared by a joke row's buttons. The joke comes from the clicked view's
 * tag, so each button must carry its NewsData before it can be clicked.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.wellatro.child.R;
import com.wellatro.child.ui.widgets.NewsListView;

/** A joke row's like, comment and share. */
public class ActionClickListener implements View.OnClickListener {
	private final NewsListView listView;

	public ActionClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		NewsData joke = (NewsData) view.getTag();
		// The like button is rewritten right after the toggle so that its count and icon show the
		// new state at once.
		if (view.getId() == R.id.btnJokeLike) {
			NewsListView.toggleLikeFor(listView, joke);
			((TextView) view).setText(String.valueOf(joke.likeCount));
			NewsListView.setJokeLikeIconFor(listView, (TextView) view, joke.liked);
		} else if (view.getId() == R.id.btnJokeComment) {
			NewsListView.commentClickedFor(listView, joke);
		} else {
			NewsListView.shareClickedFor(listView, joke);
		}
	}
}
