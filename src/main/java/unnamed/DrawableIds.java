package unnamed;

import com.wellatro.child.R;

/** Drawables the server may name, found by NewsListView.getDrawableId. */
public class DrawableIds {
	public static final int list_tag_hot = R.drawable.list_tag_hot;
	public static final int list_tag_recommend = R.drawable.list_tag_recommend;
	public static final int list_tag_topics = R.drawable.list_tag_topics;
}
