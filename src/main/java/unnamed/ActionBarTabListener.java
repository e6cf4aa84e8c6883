/*
 * Maps action-bar tab events to toolbar actions: a tab's position indexes the activity's toolbar
 * tab array, and the item found there is performed.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;

import com.wellatro.child.ui.content.BaseContentActivity;

/** The toolbar tabs when they live in the action bar. */
public class ActionBarTabListener implements ActionBar.TabListener {
	private final BaseContentActivity activity;

	public ActionBarTabListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Selecting and reselecting run the same action, so tapping the current tab repeats it;
		// leaving a tab does nothing.
		onTabReselected(tab, ft);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions must line up with the array from getToolbarTabs, or the wrong item runs or
		// the index goes out of range.
		ToolbarItemClickListener.perform(activity, BaseContentActivity.getToolbarTabs(activity)[tab.getPosition()], null);
	}
}
