/*
 * Click handler that passes a toolbar tab's click to the matching activity method. The switch is
 * exposed as a static perform method so it can run without a listener.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.BaseContentActivity;

public class ToolbarItemClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;
	private final ToolbarItem item;

	public ToolbarItemClickListener(BaseContentActivity activity, ToolbarItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		perform(activity, item, view);
	}

	/**
	 * Each of the five tabs calls exactly one activity method with the clicked view.
	 */
	static void perform(BaseContentActivity activity, ToolbarItem item, View view) {
		switch (item) {
			case Like:
				activity.onLikeClicked(view);
				break;
			case Comment:
				activity.onCommentWrite(view);
				break;
			case CommentView:
				activity.onCommentClicked(view);
				break;
			case Share:
				activity.onShareClicked(view);
				break;
			case More:
				activity.onMoreClicked(view);
				break;
		}
	}
}
