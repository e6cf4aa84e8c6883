package unnamed;

import com.wellatro.child.R;

public class AttrIds {
	public static final int[] wellatro_attr = R.styleable.NewsListView;
}
