/*
 * A RelativeLayout that broadcasts the ACTION_CLOSE_NEW_RECOMMEND action when the back key is
 * pressed, then hands the event on to normal key dispatch.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class NewRecommendView extends RelativeLayout {

	public NewRecommendView(Context context) {
		super(context);
	}

	public NewRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewRecommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewRecommendView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the press sends the broadcast and the release is ignored, so one back press
			// gives exactly one broadcast.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent intent = new Intent();
				intent.setAction("com.zentelin.iphone.launcher.ACTION_CLOSE_NEW_RECOMMEND");
				getContext().sendBroadcast(intent);
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
