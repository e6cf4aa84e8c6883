/*
 * Holds the views of one row's feedback panel: the panel, its toggle, and the like and dislike
 * buttons with their texts.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedbackHolder {
	public View panel;
	public ImageView toggleIcon;
	public View divider;
	public View toggleButton;
	public TextView likeText;
	public TextView unlikeText;
	public View likeButton;
	public View unlikeButton;
}
