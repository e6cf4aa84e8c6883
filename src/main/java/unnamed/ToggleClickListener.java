package unnamed;

import android.view.View;
import android.widget.TextView;

import com.wellatro.child.ui.widgets.NewsListView;

/** A tap on a joke's text shows it whole or folds it to five lines. */
public class ToggleClickListener implements View.OnClickListener {
	private final NewsListView listView;

	public ToggleClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		TextView text = (TextView) view;
		text.setMaxLines(text.getMaxLines() == 5 ? Integer.MAX_VALUE : 5);
	}
}
