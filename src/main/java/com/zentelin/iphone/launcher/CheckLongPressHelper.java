package com.zentelin.iphone.launcher;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Performs a long click on a view that keeps being held for the long-press timeout, for views
 * that see the touch only through onInterceptTouchEvent.
 */
public class CheckLongPressHelper {
    private final View mView;
    private boolean mHasPerformedLongPress;

    private final Runnable mCheckForLongPress = new Runnable() {
        @Override
        public void run() {
            // Runs at most once per posted check. A view that left the window or already
            // long-clicked does nothing, and the flag is set only when performLongClick handled
            // the click.
            if (mView.isAttachedToWindow() && !mHasPerformedLongPress && mView.performLongClick()) {
                mView.setPressed(false);
                mHasPerformedLongPress = true;
            }
        }
    };

    public CheckLongPressHelper(View v) {
        mView = v;
    }

    public void postCheckForLongPress() {
        mHasPerformedLongPress = false;
        // Removing the old check first means only one is ever pending, so each call restarts the
        // timeout.
        mView.removeCallbacks(mCheckForLongPress);
        mView.postDelayed(mCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        mHasPerformedLongPress = false;
        mView.removeCallbacks(mCheckForLongPress);
    }

    public boolean hasPerformedLongPress() {
        return mHasPerformedLongPress;
    }
}
