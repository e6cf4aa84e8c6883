package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.content.JokeActivity;

/** Stores the answer of the thumb-up share dialog and shares the comment when it was yes. */
public class JokeShareDialogListener implements DialogInterface.OnClickListener {
	private final JokeActivity activity;

	public JokeShareDialogListener(JokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean share = which == DialogInterface.BUTTON_POSITIVE;
		PrefUtil.putBoolean(CommentsAdapter.PERSIST_THUMB_UP_SHARE, share);
		if (share) {
			activity.shareCommentToWeibos();
		}
	}
}
