package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;

/** A ring filled to a fraction: the boost dialog's memory ring, swept up to the memory in use. */
public class ClearAdCircle extends View {
    float endValue;
    ValueAnimator animator;
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClearAdCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.clear_icon_width));
        paint.setColor(getResources().getColor(R.color.boost_ring));
    }

    void updateProgress(float value) {
        progress = value;
        invalidate();
    }

    /** Sweeps the ring from 0 to the fraction of memory in use, then calls back. */
    void runCleanAnimation(Object data, final ActionCallback callback) {
        long total = MemoryCleaner.getTotalMemory();
        endValue = (float) (total - MemoryCleaner.getAvailableMemory(getContext())) / total;
        animator = ValueAnimator.ofFloat(0f, endValue).setDuration(800);
        animator.addUpdateListener(new CircleAnimatorUpdateListener(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onComplete();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), -90f, 360f * progress, false, paint);
    }
}
