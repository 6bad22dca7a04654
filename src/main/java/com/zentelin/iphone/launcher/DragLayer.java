package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of the launcher layout. It hands its touches to the DragController, holds the
 * DragView while an item is dragged and the frame of a widget being resized, and tells a
 * listener when a gesture ends.
 */
public class DragLayer extends FrameLayout {
    DragController mDragController;
    private TouchCompleteListener mTouchCompleteListener;
    private AppWidgetResizeFrame mResizeFrame;
    private boolean mResizing;
    private int mResizeDownX;
    private int mResizeDownY;
    private final int[] mTmpXY = new int[2];

    public interface TouchCompleteListener {
        void onTouchComplete();
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener is told once, at the end of the current gesture. */
    public void setTouchCompleteListener(TouchCompleteListener listener) {
        mTouchCompleteListener = listener;
    }

    /** Shows a resize frame around the widget, in place of any other. */
    public void addResizeFrame(View widget, CellLayout cellLayout) {
        clearAllResizeFrames();
        mResizeFrame = new AppWidgetResizeFrame(widget, cellLayout, this);
        addView(mResizeFrame);
        mResizeFrame.snapToWidget();
    }

    public void clearAllResizeFrames() {
        if (mResizeFrame != null) {
            removeView(mResizeFrame);
            mResizeFrame = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This runs before any early return, so the listener hears an up or cancel even during a
        // resize.
        checkTouchComplete(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mResizeFrame != null) {
            mResizeDownX = (int) ev.getX();
            mResizeDownY = (int) ev.getY();
            // The down point is made relative to the frame by taking away its left and top.
            mResizing = mResizeFrame.beginResizeIfPointInRegion(mResizeDownX - mResizeFrame.getLeft(),
                    mResizeDownY - mResizeFrame.getTop());
            if (mResizing) {
                return true;
            }
            // A down outside the frame's resize region removes the frame.
            clearAllResizeFrames();
        }
        // With no controller the touch passes on to the children.
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkTouchComplete(ev);
        if (mResizing) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                // The delta is from the down point. A down at x 100 moved to x 160 gives 60.
                mResizeFrame.visualizeResizeForDelta((int) ev.getX() - mResizeDownX, (int) ev.getY() - mResizeDownY);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A cancel commits too, at the last delta shown.
                mResizeFrame.commitResize();
                mResizing = false;
            }
            return true;
        }
        return mDragController != null && mDragController.onTouchEvent(ev);
    }

    private void checkTouchComplete(MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mTouchCompleteListener != null) {
            mTouchCompleteListener.onTouchComplete();
            // Cleared after one call, so the listener must be set again for each gesture.
            mTouchCompleteListener = null;
        }
    }

    /** Puts the top-left of a descendant view, in this layer's coordinates, into loc. */
    public void getLocationInDragLayer(View child, int[] loc) {
        // Both positions are in window coordinates. The difference places the child relative to
        // this layer, whatever views lie between them.
        getLocationInWindow(mTmpXY);
        child.getLocationInWindow(loc);
        loc[0] -= mTmpXY[0];
        loc[1] -= mTmpXY[1];
    }
}
