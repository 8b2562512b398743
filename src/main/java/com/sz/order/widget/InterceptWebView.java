/*
 * Decides on each touch event whether the parent may intercept the gesture, based on the scroll
 * position and the vertical direction since the previous event. Every event is still passed on to
 * the WebView's own touch handling.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class InterceptWebView extends WebView {
	float lastY = 0;

	public InterceptWebView(Context context) {
		super(context);
	}

	public InterceptWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// flag1 means at the top, flag2 moving down, flag3 at the bottom and flag4 moving up;
		// lastY starts at 0, so the first event's direction is measured from 0.
		boolean flag1 = false, flag2 = false, flag3 = false, flag4 = false;
		if (getScrollY() == 0) {
			flag1 = true;
		}
		if (event.getY() - lastY > 0) {
			flag2 = true;
		}
		if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
			flag3 = true;
		}
		if (event.getY() - lastY < 0) {
			flag4 = true;
		}

		lastY = event.getY();
		// let the parent take the gesture when pulling down at the top or up at the bottom
		if (flag1 & flag2 & event.getPointerCount() <= 1) {
			getParent().requestDisallowInterceptTouchEvent(false);
			return super.onTouchEvent(event);
		} else {
			// With more than one pointer, this branch always disallows interception, so
			// multi-finger gestures stay in the page.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (flag3 & flag4 & event.getPointerCount() <= 1) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return super.onTouchEvent(event);
		}
	}

}
