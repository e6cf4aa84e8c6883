/*
 * Hides the login tip of its content activity when run; as a Runnable it can be posted to a
 * Handler.
 */
package unnamed;

import com.wellatro.child.ui.content.BaseContentActivity;

public class LoginTipDismissRunnable implements Runnable {
	private final BaseContentActivity activity;

	public LoginTipDismissRunnable(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseContentActivity.hideLoginTip(activity);
	}
}
