/*
 * Sets a fixed comment count on the JokeActivity when run; the count is captured at construction.
 */
package unnamed;

import com.wellatro.child.ui.content.JokeActivity;

public class JokeCommentCountRunnable implements Runnable {
	private final JokeActivity activity;
	private final int count;

	public JokeCommentCountRunnable(JokeActivity activity, int count) {
		this.activity = activity;
		this.count = count;
	}

	@Override
	public void run() {
		activity.setCommentCount(count);
	}
}
