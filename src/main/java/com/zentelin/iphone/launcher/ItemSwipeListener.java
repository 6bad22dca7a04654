package com.zentelin.iphone.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentelin.iphone.launcher.util.GestureActionUtil;

/**
 * Watches the touches of the desktop's and the dock's icons and folders: an upward or downward
 * fling on one runs the action its gestures dialog stored for it (DockGesturesInfo).
 */
final class ItemSwipeListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final Workspace mWorkspace;
    private final GestureDetector mDetector;
    private View mView;

    ItemSwipeListener(Workspace workspace) {
        mWorkspace = workspace;
        mDetector = new GestureDetector(workspace.getContext(), this);
        // Long press is turned off in the detector, so held touches stay with the view's own long
        // click.
        mDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The touched view is kept at the down event, because onFling gets only the motion
            // events.
            mView = v;
        }
        mDetector.onTouchEvent(ev);
        // This returns false so the view still gets its clicks and long clicks.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only mostly vertical flings count. A negative y velocity is upward on screen, so it
        // means swipe up.
        if (Launcher.isGuesturesDock && Math.abs(velocityY) > Math.abs(velocityX) && mView.getTag() instanceof ItemInfo) {
            GestureActionUtil.startItemGestureAction(mWorkspace.mLauncher, (ItemInfo) mView.getTag(),
                    velocityY < 0 ? GestureActionUtil.GESTURE_SWIPE_UP : GestureActionUtil.GESTURE_SWIPE_DOWN);
        }
        // The result is not used, since onTouch returns false in any case.
        return false;
    }
}
