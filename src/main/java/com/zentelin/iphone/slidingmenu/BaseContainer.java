/*
 * A layout that swallows every touch event while Launcher.isShowTeachingView is set, returning
 * true so its children see nothing; otherwise dispatch runs as usual.
 */
package com.zentelin.iphone.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zentelin.iphone.launcher.Launcher;

public class BaseContainer extends LinearLayout {

	public BaseContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (Launcher.isShowTeachingView) {
			return true;
		} else
			return super.dispatchTouchEvent(ev);
	}
}
