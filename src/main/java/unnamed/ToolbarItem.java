/*
 * The five toolbar tabs, each with an icon and a label resource. inflate builds a tab's view in
 * the day or night layout, fills in the icon and text, and appends it to the container.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.child.R;

/** The tabs of a content screen's toolbar. */
public enum ToolbarItem {
	Like(R.drawable.selector_news_unlike, R.string.like),
	Comment(R.drawable.ic_comment, R.string.write_comment),
	CommentView(R.drawable.ic_comment, R.string.comment),
	Share(R.drawable.ic_share, R.string.share),
	More(R.drawable.ic_more, R.string.more);

	/**
	 * A shared zero-length array for screens with no toolbar tabs.
	 */
	public static final ToolbarItem[] EMPTY = new ToolbarItem[0];

	public final int icon;
	/**
	 * Set at declaration with no constructor argument, so every constant has -1.
	 */
	public final int actionBarIcon = -1;
	public final int label;

	ToolbarItem(int icon, int label) {
		this.icon = icon;
		this.label = label;
	}

	/** Adds this tab's view to the toolbar and returns it. */
	public View inflate(LayoutInflater inflater, ViewGroup container, boolean nightMode) {
		// Inflated with attachToRoot false, so the call returns the tab view itself, with the
		// container's layout params; addView then attaches it.
		View view = inflater.inflate(nightMode ? R.layout.toolbar_item_night : R.layout.toolbar_item, container, false);
		((ImageView) view.findViewById(R.id.actionIcon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.actionText)).setText(label);
		container.addView(view);
		return view;
	}
}
