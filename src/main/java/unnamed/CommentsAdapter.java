/*
 * Builds the comment screen as one flat sequence: header, hot comments, header, latest comments.
 * Both lists are read live from the host activity through overridable accessors. Each row shows
 * the name, the text, the date or a local label, and a thumb-up count. Button clicks either delete
 * the comment by id from both lists and send a delete request, or thumb it up after a sign-in
 * check, then possibly share depending on a stored choice.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;
import com.wellatro.child.ui.content.BaseContentActivity;
import com.wellatro.child.ui.content.NewsCommentsListActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The hot comments under their header, then the latest under theirs; the two headers always show.
 * A row can be thumbed up, and deleted by its author.
 */
public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Preference key for the share-after-thumb-up choice, and also the key of the one-time tip
	 * that asks for it.
	 */
	public static final String PERSIST_THUMB_UP_SHARE = "thumb_up_comment_share";
	protected final Activity activity;
	/**
	 * Set only by the public constructor; with the protected one it stays null, so a subclass must
	 * override every accessor that reads it.
	 */
	private NewsCommentsListActivity host;

	public CommentsAdapter(NewsCommentsListActivity activity) {
		this((Activity) activity);
		host = activity;
	}

	protected CommentsAdapter(Activity activity) {
		this.activity = activity;
	}

	protected List<Comment> hot() {
		return host.hotComments;
	}

	protected List<Comment> latest() {
		return host.comments;
	}

	protected TaskListener listener() {
		return host.commentListener;
	}

	protected void setCommentId(String commentId) {
		host.commentId = commentId;
	}

	protected void showShareDialog() {
		host.showShareDialog();
	}

	protected void shareComment() {
		host.shareCommentToWeibos();
	}

	private static List<Comment> orEmpty(List<Comment> list) {
		// Treats a missing list as empty, so counting and removal work before the comments load.
		return list == null ? Collections.<Comment>emptyList() : list;
	}

	/** Hot and latest hold their own copies of a comment, so it goes by id. */
	private static void remove(List<Comment> list, String id) {
		for (Iterator<Comment> it = orEmpty(list).iterator(); it.hasNext();) {
			if (it.next().id.equals(id)) {
				it.remove();
			}
		}
	}

	@Override
	public int getCount() {
		// Two headers plus both lists: with 3 hot and 5 latest comments there are 2 + 3 + 5 = 10
		// rows.
		return 2 + orEmpty(hot()).size() + orEmpty(latest()).size();
	}

	@Override
	public Object getItem(int position) {
		int hotCount = orEmpty(hot()).size();
		// With 3 hot comments, positions 0 and 4 are headers, 1–3 map to hot 0–2, and position 5
		// maps to latest 0.
		if (position == 0 || position == hotCount + 1) {
			return null;
		}
		return position <= hotCount ? hot().get(position - 1) : latest().get(position - hotCount - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are type 0 and comments type 1, so a recycled view is reused only for its own
		// kind.
		return getItem(position) == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Night mode chooses the layout only when a new view is inflated.
		boolean night = HipuApplication.getInstance().nightMode;
		Comment comment = (Comment) getItem(position);
		View view = convertView;
		if (comment == null) {
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(night ? R.layout.comment_section_header_night
						: R.layout.comment_section_header, parent, false);
			}
			((TextView) view.findViewById(R.id.txtSection)).setText(position == 0 ? R.string.hot_comments
					: R.string.latest_comments);
			return view;
		}
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(night ? R.layout.comment_item_night : R.layout.comment_item,
					parent, false);
		}
		((TextView) view.findViewById(R.id.txtName)).setText(comment.nickname);
		((TextView) view.findViewById(R.id.txtComment)).setText(comment.text);
		TextView time = (TextView) view.findViewById(R.id.txtTime);
		// Local comments show a fixed label in place of the date.
		if (comment.isLocal) {
			time.setText(R.string.comment_local);
		} else {
			time.setText(comment.date);
		}
		TextView thumbUp = (TextView) view.findViewById(R.id.btnThumbUp);
		thumbUp.setText(String.valueOf(comment.likes));
		// The comment rides on the button's tag so that one shared listener can act on any row.
		thumbUp.setTag(comment);
		thumbUp.setOnClickListener(this);
		View delete = view.findViewById(R.id.btnDelete);
		User user = GlobalData.getInstance().getUser();
		// Shown only to a signed-in non-guest whose user id equals the comment's author id.
		delete.setVisibility(user != null && !user.isGuest() && user.userId == comment.userId ? View.VISIBLE : View.GONE);
		delete.setTag(comment);
		delete.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		Comment comment = (Comment) view.getTag();
		if (view.getId() == R.id.btnDelete) {
			delete(comment);
		} else {
			thumbUp(comment);
		}
	}

	private void delete(Comment comment) {
		// The rows disappear before the server answers; the delete result is delivered to
		// listener().
		remove(hot(), comment.id);
		remove(latest(), comment.id);
		notifyDataSetChanged();
		DeleteCommentRequest request = new DeleteCommentRequest(listener());
		request.setCommentId(comment.id);
		request.dispatch();
	}

	/** A guest signs in first; the activity sends the thumb-up again when the account changed. */
	private void thumbUp(Comment comment) {
		// Saved on the host before the guest check, so the id survives the trip to the sign-in
		// screen.
		setCommentId(comment.id);
		// getUser() is dereferenced here, so a user must already be set.
		if (GlobalData.getInstance().getUser().isGuest()) {
			activity.startActivityForResult(new Intent(activity, CommentLoginActivity.class), BaseContentActivity.REQ_CODE_LOGIN);
			return;
		}
		ThumbUpCommentRequest request = new ThumbUpCommentRequest(listener());
		request.setCommentId(comment.id);
		request.dispatch();
		// The count rises locally right after dispatch, without waiting for the server's answer.
		comment.likes++;
		notifyDataSetChanged();
		// The first thumb-up shows the share dialog once. After that, the stored yes or no decides
		// whether each thumb-up shares automatically.
		if (OnceTips.getInstance().shouldShow(PERSIST_THUMB_UP_SHARE)) {
			OnceTips.getInstance().markShown(PERSIST_THUMB_UP_SHARE);
			showShareDialog();
		} else if (PrefUtil.getBoolean(PERSIST_THUMB_UP_SHARE, false)) {
			shareComment();
		}
	}
}
