/*
 * Runnable that dismisses the activity's question popup if one is open. It leaves questionAction
 * untouched and does nothing when there is no popup.
 */
package unnamed;

import com.wellatro.child.ui.content.BaseContentActivity;

/** Closes the question popup unanswered. */
public class QuestionAutoDismissRunnable implements Runnable {
	private final BaseContentActivity activity;

	public QuestionAutoDismissRunnable(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.questionPopup != null) {
			activity.questionPopup.dismiss();
		}
	}
}
