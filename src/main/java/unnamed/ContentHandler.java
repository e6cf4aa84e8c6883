package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.child.ui.content.BaseContentActivity;

/** Message 1000 recreates the content screen in the new day or night mode. */
public class ContentHandler extends Handler {
	private final BaseContentActivity activity;

	public ContentHandler(BaseContentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000 && !activity.isFinishing()) {
			activity.recreate();
		}
	}
}
