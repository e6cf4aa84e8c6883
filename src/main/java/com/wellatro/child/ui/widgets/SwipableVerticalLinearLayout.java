/*
 * Vertical LinearLayout that feeds touches to a SwipeHelper. The caller's OnSwipingListener is
 * handed straight to that helper, so the exit, start and end callbacks come from the helper, not
 * from this class.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.SwipeHelper;

/** A vertical LinearLayout whose right swipe exits. */
public class SwipableVerticalLinearLayout extends LinearLayout {
	public interface OnSwipingListener {
		void onSwipeExit();

		void onSwipeStart();

		void onSwipeEnd();
	}

	private final SwipeHelper swipeHelper;

	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after the super constructor has applied the XML attributes, so vertical always wins.
		setOrientation(VERTICAL);
		swipeHelper = new SwipeHelper(context);
	}

	public void setOnSwipingListener(OnSwipingListener listener) {
		swipeHelper.setListener(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		swipeHelper.onTouchEvent(ev);
		// Returning false leaves the children receiving the touch stream while the helper only
		// watches it.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeHelper.onTouchEvent(ev);
	}
}
