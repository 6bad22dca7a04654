/*
 * Stand-in for the ripple-layout library (outside code, not served): a layout that, when tapped,
 * draws a ripple growing from the touch point and then calls its RippleListener's onComplete().
 * Also the sidebar's ripple items (dp and row-height helpers).
 */
package com.zentelin.iphone.ripple.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    /** Label size of a ripple item in a list row, in sp. */
    private static final int LABEL_SIZE_SP = 12;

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

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * What a row of ripple items gains in height beyond its dp size when the user's font scale
     * makes the item labels taller than at the normal scale (0 then).
     */
    public static int getExtraHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(0, Math.round((dm.scaledDensity - dm.density) * LABEL_SIZE_SP));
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
