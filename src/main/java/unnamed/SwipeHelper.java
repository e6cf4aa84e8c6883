/*
 * A gesture listener that owns its own GestureDetector and is fed through onTouchEvent. A fling
 * counts only when it is mostly horizontal and long enough. A rightward one fires the listener's
 * start, exit and end callbacks in that order.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout.OnSwipingListener;

/** Tells a mostly horizontal fling; a right one exits through the listener. */
public class SwipeHelper extends GestureDetector.SimpleOnGestureListener {
	private final GestureDetector detector;
	private OnSwipingListener listener;

	public SwipeHelper(Context context) {
		detector = new GestureDetector(context, this);
	}

	public void setListener(OnSwipingListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true for the down event lets a View that passes its events here go on
		// receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example: dx 120 and dy 50 pass (120 ≥ 100 and ≥ 50). dx 120 and dy 70 fail (120 < 140),
		// and dx 40 fails the 50-pixel minimum. A null first event is rejected.
		if (e1 == null || Math.abs(e2.getX() - e1.getX()) < 2 * Math.abs(e2.getY() - e1.getY())
				|| Math.abs(e2.getX() - e1.getX()) < 50) {
			return false;
		}
		onSwipe(velocityX > 0);
		return true;
	}

	protected void onSwipe(boolean right) {
		// Left flings are still consumed by onFling but trigger nothing here.
		if (right && listener != null) {
			listener.onSwipeStart();
			listener.onSwipeExit();
			listener.onSwipeEnd();
		}
	}
}
