package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag: the DragLayer hands it its touches; it moves the DragView with the finger, tells
 * the drop target under the finger, and on release delivers the drop and tells the source.
 */
public class DragController {
    /** The item leaves its place while it is dragged. */
    public static final int DRAG_ACTION_MOVE = 0;
    /** The item is copied; its view stays. */
    public static final int DRAG_ACTION_COPY = 1;

    private final DragLayer mDragLayer;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final int[] mTmpPoint = new int[2];
    private DropTarget.DragObject mDragObject;
    private DropTarget mLastDropTarget;
    private boolean mDragging;
    private int mMotionDownX;
    private int mMotionDownY;

    public DragController(DragLayer dragLayer) {
        mDragLayer = dragLayer;
        // The layer reaches the controller only through this field, so it must be built before any
        // drag starts.
        dragLayer.mDragController = this;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    public boolean isDragging() {
        return mDragging;
    }

    /**
     * Starts a drag of view v, drawn by bmp at the given scale, from the last touch-down point.
     * With DRAG_ACTION_MOVE the view is hidden while it is dragged.
     *
     * @param dragOffset where the picture starts within v past its padding, or null
     */
    public void startDrag(View v, Bitmap bmp, DragSource source, Object dragInfo, int dragAction,
            Point dragOffset, float initialDragViewScale) {
        int[] loc = mTmpPoint;
        mDragLayer.getLocationInDragLayer(v, loc);
        int dragLayerX = loc[0] + v.getPaddingLeft() + (dragOffset != null ? dragOffset.x : 0);
        int dragLayerY = loc[1] + v.getPaddingTop() + (dragOffset != null ? dragOffset.y : 0);

        mDragging = true;
        mDragObject = new DropTarget.DragObject();
        // This is the touch point within the picture. A down at (300, 500) with the picture at
        // (260, 440) gives (40, 60), and the DragView keeps that point under the finger.
        mDragObject.xOffset = mMotionDownX - dragLayerX;
        mDragObject.yOffset = mMotionDownY - dragLayerY;
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.dragView = new DragView(mDragLayer, bmp, mDragObject.xOffset, mDragObject.yOffset,
                initialDragViewScale);
        mDragObject.dragView.show(mMotionDownX, mMotionDownY);
        if (dragAction == DRAG_ACTION_MOVE) {
            v.setVisibility(View.GONE);
        }
        // One move at the start means the target under the finger gets onDragEnter before any real
        // move.
        handleMoveEvent(mMotionDownX, mMotionDownY);
    }

    /** Called by the DragLayer for every touch it sees; true takes the gesture over. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                // A new gesture forgets the old target, so no stale onDragExit goes out.
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drop(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        // While a drag runs this returns true, which takes the rest of the gesture from the
        // children.
        return mDragging;
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The final move before the drop, so the target sees the last point.
                handleMoveEvent(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    public void cancelDrag() {
        if (mDragging) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            // A cancel reports no target and no success.
            mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
            endDrag();
        }
    }

    private void handleMoveEvent(int x, int y) {
        mDragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            if (target != null) {
                target.onDragEnter(mDragObject);
            }
            mLastDropTarget = target;
        }
        if (target != null) {
            target.onDragOver(mDragObject);
        }
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        // Set before any target callback, so those callbacks can tell the drop apart from a drag
        // passing over.
        mDragObject.dragComplete = true;
        if (target != null) {
            // The target always gets onDragExit, and it comes before acceptDrop, whether or not
            // the target takes the drop.
            target.onDragExit(mDragObject);
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        }
        mDragObject.dragSource.onDropCompleted((View) target, mDragObject, false, accepted);
        endDrag();
    }

    private void endDrag() {
        mDragging = false;
        mLastDropTarget = null;
        if (!mDragObject.deferDragViewCleanupPostAnimation) {
            mDragObject.dragView.remove();
        }
    }

    /** The last-added shown target whose bounds hold (x, y); sets the drag object's x and y in it. */
    private DropTarget findDropTarget(int x, int y) {
        // Walks backwards so the last-added target wins where bounds overlap. Hidden targets are
        // skipped.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            View view = (View) target;
            if (!view.isShown()) {
                continue;
            }
            mDragLayer.getLocationInDragLayer(view, mTmpPoint);
            int localX = x - mTmpPoint[0];
            int localY = y - mTmpPoint[1];
            if (localX >= 0 && localY >= 0 && localX < view.getWidth() && localY < view.getHeight()) {
                mDragObject.x = localX;
                mDragObject.y = localY;
                return target;
            }
        }
        return null;
    }
}
