/*
 * Dismiss callback that logs the question's answer and forgets the popup.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.child.ui.content.BaseContentActivity;

/** Reports the answer to the question when its popup closes. */
public class QuestionDismissListener implements PopupWindow.OnDismissListener {
	private final BaseContentActivity activity;

	public QuestionDismissListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Logs whatever questionAction holds at this moment. Clearing questionPopup afterwards
		// makes the other handlers' null checks see no popup.
		ShareLogger.logEvent(activity, "answerQuestion", activity.questionId, activity.questionAction);
		activity.questionPopup = null;
	}
}
