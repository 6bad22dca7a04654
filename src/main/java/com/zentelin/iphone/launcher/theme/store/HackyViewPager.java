/*
 * A ViewPager that logs and drops an IllegalArgumentException thrown while deciding whether to
 * intercept a touch.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public  class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
			// Returning false means the pager does not intercept, so the event goes on to the
			// child views.
			return false;
		}
	}
}
