/*
 * Base class for the launcher's own widget views: a FrameLayout that keeps focus from its children
 * and detects long presses through CheckLongPressHelper. On ACTION_DOWN it starts the long-press
 * check and registers itself with the Launcher's DragLayer, whose onTouchComplete callback cancels
 * the pending check. Up and cancel events cancel it as well. Once the helper reports a long press,
 * the next intercepted event is claimed, so children stop receiving the gesture.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class LauncherKKWidgetHostView extends FrameLayout implements DragLayer.TouchCompleteListener{
    private CheckLongPressHelper mLongPressHelper;
    /**
     * Null when the view is built with a context that is not a Launcher; the listener registration
     * is then skipped.
     */
    private DragLayer mDragLayer;

    public LauncherKKWidgetHostView(Context context) {
        this(context, null);
    }

    public LauncherKKWidgetHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mLongPressHelper = new CheckLongPressHelper(this);
        if(context instanceof Launcher) mDragLayer = ((Launcher)context).getDragLayer();
    }

    public LauncherKKWidgetHostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        
        mLongPressHelper = new CheckLongPressHelper(this);
        if(context instanceof Launcher) mDragLayer = ((Launcher)context).getDragLayer();
    }
    
    /**
     * Returns a new zero Rect on each call, so callers may change it freely.
     */
    public static Rect getDefaultPaddingForWidget() {
        return new Rect(0, 0, 0, 0);
    }

    @Override
    public int getDescendantFocusability() {
        // Descendants can never take focus.
        return FOCUS_BLOCK_DESCENDANTS;
    }
    
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }
    
    /**
     * Never consumes events, since it always returns false; it only cancels the pending long-press
     * check on up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
        }

        return false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A long press already fired: take over the gesture
        if (mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts the delayed long-press check at the beginning of each gesture.
                mLongPressHelper.postCheckForLongPress();

                // in case the mDragLayer failed to clear prev listener
                if(mDragLayer!=null) {
                    mDragLayer.setTouchCompleteListener(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
        }
        
        // Not intercepting lets children keep receiving events while the long-press check is
        // pending.
        return false;
    }

    @Override
    public final void onTouchComplete() {
        mLongPressHelper.cancelLongPress();
    }
}
