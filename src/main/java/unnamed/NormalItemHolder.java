/*
 * Public references to the subviews of one news row: dividers, text fields, image slots, tags, a
 * feedback holder and extra text. It has no behavior of its own.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NormalItemHolder {
	public View topDivider;
	public View middleDivider;
	public TextView headerTitle;
	public ImageView newsImage;
	public TextView title;
	public TextView source;
	public TextView time;
	public ImageView largeImage;
	public TextView likeCount;
	public ImageView hotFlag;
	public TextView commentCount;
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	public View imageLine;
	public ImageView typeTag;
	public ImageView videoTag;
	public View imageFrame;
	public FeedbackHolder feedback;
	public TextView extraText;
}
