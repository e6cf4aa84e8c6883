/*
 * Click handler that records "yes" as the answer and then dismisses any open popup. The answer is
 * set first, so it is already in place when the dismissal runs.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.BaseContentActivity;

public class QuestionOkClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;

	public QuestionOkClickListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.questionAction = "yes";
		if (activity.questionPopup != null) {
			activity.questionPopup.dismiss();
		}
	}
}
