/*
 * A ViewSwitcher that watches touches with a SwipeHelper and turns a detected swipe into a
 * callback. A rightward swipe calls onSwipeBack and any other calls onSwipeNext on the listener
 * that was set.
 */
package com.wellatro.child.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import unnamed.OnSwipingListener;
import unnamed.SwipeHelper;

/** A ViewSwitcher whose horizontal fling goes to the next item (left) or back (right). */
public class SwipableViewSwitcher extends ViewSwitcher {
	private OnSwipingListener listener;
	private final SwipeHelper swipeHelper;

	public SwipableViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipeHelper = new SwipeHelper(context) {
			@Override
			protected void onSwipe(boolean right) {
				// With no listener set, swipes are still detected but ignored.
				if (listener == null) {
					return;
				}
				if (right) {
					listener.onSwipeBack();
				} else {
					listener.onSwipeNext();
				}
			}
		};
	}

	public void setOnSwipingListener(OnSwipingListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		swipeHelper.onTouchEvent(ev);
		// The helper sees each event on its way to the children, and returning false never takes
		// the gesture away from them.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events reaching this view itself are consumed only as far as the helper reports.
		return swipeHelper.onTouchEvent(ev);
	}
}
