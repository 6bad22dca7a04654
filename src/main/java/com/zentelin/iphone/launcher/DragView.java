package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The picture of the dragged item that follows the finger on the DragLayer.
 */
public class DragView extends View {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final DragLayer mDragLayer;
    private final int mRegistrationX;
    private final int mRegistrationY;

    /**
     * @param registrationX where the touch point sits within the bitmap
     */
    public DragView(DragLayer dragLayer, Bitmap bitmap, int registrationX, int registrationY, float scale) {
        super(dragLayer.getContext());
        mDragLayer = dragLayer;
        // A copy: the caller may recycle its bitmap as soon as the drag has started.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        // Scaling about the top-left keeps the view's origin at its translation. The registration
        // offset itself is not scaled.
        setPivotX(0);
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the bitmap's size, whatever the parent offers.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    public void show(int touchX, int touchY) {
        // Added at the bitmap's size, with position set only through translation.
        mDragLayer.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        move(touchX, touchY);
    }

    /** Moves the view so that its registration point is under the touch point (drag-layer coordinates). */
    public void move(int touchX, int touchY) {
        // A touch at (300, 500) with registration (40, 60) puts the top-left at (260, 440).
        setTranslationX(touchX - mRegistrationX);
        setTranslationY(touchY - mRegistrationY);
    }

    public void remove() {
        // Does nothing if the view is already removed, so a second call has no effect.
        if (getParent() != null) {
            mDragLayer.removeView(this);
        }
    }
}
