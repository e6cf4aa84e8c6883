/*
 * Two callbacks: one for a swipe back and one for a swipe to the next.
 */
package unnamed;

public interface OnSwipingListener {
	void onSwipeBack();
	void onSwipeNext();
}
