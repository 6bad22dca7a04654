/*
 * Draws mStepCount equal rectangles across its width with a 4 dp gap between them, and fills the
 * first mCurrentStep of them. The setters only store values, so a caller that changes them on a
 * view already shown must invalidate it to redraw.
 */
package com.zentelin.iphone.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wizard's progress: one rectangle per setting page side by side, those up to the current
 * step filled, the rest faint.
 */
public class ProgressRectView extends View {
    private static final int GAP_DP = 4;
    private final Paint mDone = new Paint();
    private final Paint mTodo = new Paint();
    private int mStepCount;
    private int mCurrentStep;

    public ProgressRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDone.setColor(0xFFFFFFFF);
        mTodo.setColor(0x66FFFFFF);
    }

    public void setStepCount(int count) {
        mStepCount = count;
    }

    public void setCurrentStep(int step) {
        mCurrentStep = step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero steps draws nothing, which also keeps the width calculation from dividing by zero.
        if (mStepCount <= 0) {
            return;
        }
        float gap = GAP_DP * getResources().getDisplayMetrics().density;
        // At 300 px wide, density 2 (an 8 px gap) and 4 steps, each rectangle is (300 − 24) / 4 =
        // 69 px, starting at 0, 77, 154 and 231.
        float width = (getWidth() - gap * (mStepCount - 1)) / mStepCount;
        for (int i = 0; i < mStepCount; i++) {
            float left = i * (width + gap);
            // With a current step of 2, rectangles 0 and 1 are filled.
            canvas.drawRect(left, 0, left + width, getHeight(), i < mCurrentStep ? mDone : mTodo);
        }
    }
}
