package unnamed;

import android.app.ActionBar;

/** Meizu's SmartBar: the bottom action bar of devices whose ActionBar has setTabsShowAtBottom. */
public class SmartBarHelper {
	public static boolean isSupported() {
		try {
			ActionBar.class.getMethod("setTabsShowAtBottom", boolean.class);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	public static void apply(ActionBar actionBar, boolean tabsAtBottom) {
		try {
			ActionBar.class.getMethod("setTabsShowAtBottom", boolean.class).invoke(actionBar, tabsAtBottom);
		} catch (Exception e) {
			LogUtil.info("SmartBarHelper", "no SmartBar: " + e);
		}
	}
}
