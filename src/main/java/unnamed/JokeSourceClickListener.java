/*
 * On a click, opens the news URL built from the activity's current docId; nothing happens while
 * the activity has no news.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.JokeActivity;

/** The joke's source line opens its page. */
public class JokeSourceClickListener implements View.OnClickListener {
	private final JokeActivity activity;

	public JokeSourceClickListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.news != null) {
			activity.openSourceLink(ShareHelper.getNewsUrl(activity.news.docId));
		}
	}
}
