package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.BaseContentActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;

/** The login tip opens the sign-in screen; its answer comes back as REQ_CODE_LOGIN. */
public class LoginTipClickListener implements View.OnClickListener {
	private final BaseContentActivity activity;

	public LoginTipClickListener(BaseContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		BaseContentActivity.hideLoginTip(activity);
		activity.startActivityForResult(new Intent(activity, CommentLoginActivity.class), BaseContentActivity.REQ_CODE_LOGIN);
	}
}
