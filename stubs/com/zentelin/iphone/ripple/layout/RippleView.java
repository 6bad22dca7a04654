/*
 * Stand-in for the ripple-layout library (outside code, not served): a layout that, when tapped,
 * draws a ripple growing from the touch point and then calls its RippleListener's onComplete().
 */
package com.zentelin.iphone.ripple.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleListener listener;
    private float x;
    private float y;
    private float radius;
    private boolean rippling;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0x33000000);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setRippleListener(RippleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !rippling
                && event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float cx, float cy) {
        x = cx;
        y = cy;
        rippling = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rippling = false;
                invalidate();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippling) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
