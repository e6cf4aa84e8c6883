package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.content.BaseContentActivity;

/** Stores the answer of the favorite-share dialog and shares when it was yes. */
public class FavoriteShareDialogListener implements DialogInterface.OnClickListener {
	private final BaseContentActivity activity;

	public FavoriteShareDialogListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean share = which == DialogInterface.BUTTON_POSITIVE;
		PrefUtil.putBoolean(BaseContentActivity.PERSIST_FAVORITE_SHARE, share);
		if (share) {
			BaseContentActivity.shareFavorite(activity);
		}
	}
}
