/*
 * Stand-in for the repackaged sliding-menu library (outside code, not served). A small working
 * sliding menu: a behind view (the menu) under an above view (the content). The above view slides
 * right to show the menu, by a horizontal swipe or by call (showMenu/showContent/toggle), and the
 * open and close listeners are called when it settles. Only the members the app calls.
 */
package com.zentelin.iphone.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int marginWidth;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private float scrollScale = 0.33f;
    private OnOpenedListener openListener;
    private OnClosedListener closeListener;
    private boolean showing;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private float startPos;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        behind.setVisibility(View.INVISIBLE);
    }

    /** Sets the menu shown behind the content. */
    public void setMenu(View v) {
        behind.removeAllViews();
        behind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the content that slides above the menu. */
    public void setContent(View v, ViewGroup.LayoutParams params) {
        above.removeAllViews();
        above.addView(v, params);
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    /** Touch mode of the content (closed menu): where a swipe may open the menu. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Touch mode of the open menu: whether a swipe on the menu itself may close it. */
    public void setTouchModeBehind(int mode) {
        touchModeBehind = mode;
    }

    /** Width in px of the content left visible when the menu is open. */
    public void setBehindOffset(int offsetPx) {
        behindOffset = offsetPx;
        requestLayout();
    }

    /** The same offset, from a dimen resource, or in px when offsetRes is 0. */
    public void setBehindOffset(int offsetRes, int offsetPx) {
        setBehindOffset(offsetRes != 0 ? getResources().getDimensionPixelSize(offsetRes) : offsetPx);
    }

    /** Whether the menu may slide at all (by swipe). */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** How far the menu moves for each pixel the content moves. */
    public void setScrollScale(float scale) {
        scrollScale = scale;
        setPosition(above.getTranslationX());
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closeListener = listener;
    }

    /** Whether the menu is open. */
    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        smoothTo(true);
    }

    public void showContent() {
        smoothTo(false);
    }

    public void toggle() {
        smoothTo(!showing);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = Math.max(0, getMeasuredWidth() - behindOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPosition(showing ? menuWidth() : 0);
    }

    private void setPosition(float pos) {
        int width = menuWidth();
        pos = Math.max(0, Math.min(width, pos));
        above.setTranslationX(pos);
        behind.setTranslationX(-(width - pos) * scrollScale);
        behind.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void smoothTo(final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        float from = above.getTranslationX();
        float to = open ? menuWidth() : 0;
        if (from == to) {
            settle(open);
            return;
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settle(open);
                }
            }
        });
        animator.start();
    }

    private void settle(boolean open) {
        setPosition(open ? menuWidth() : 0);
        boolean changed = open != showing;
        showing = open;
        if (changed && open && openListener != null) {
            openListener.onOpened();
        } else if (changed && !open && closeListener != null) {
            closeListener.onClosed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            // An open menu takes every touch on the visible strip of the content.
            return showing && downX >= above.getTranslationX();
        case MotionEvent.ACTION_MOVE:
            return startDragIfSwipe(ev);
        default:
            return false;
        }
    }

    private boolean startDragIfSwipe(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean allowed;
        if (showing) {
            allowed = dx < 0 && (downX >= above.getTranslationX() || touchModeBehind != TOUCHMODE_NONE);
        } else {
            allowed = dx > 0 && touchModeAbove != TOUCHMODE_NONE
                    && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth)
                    && !canScroll(above, (int) dx, (int) downX, (int) downY);
        }
        if (allowed) {
            dragging = true;
            startPos = above.getTranslationX();
            downX = ev.getX();
            if (animator != null) {
                animator.cancel();
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return allowed;
    }

    /** Whether a child under (x, y) can itself scroll horizontally by dx. */
    private static boolean canScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + v.getScrollX() - child.getLeft();
                int cy = y + v.getScrollY() - child.getTop();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cx < child.getWidth()
                        && cy >= 0 && cy < child.getHeight() && canScroll(child, dx, cx, cy)) {
                    return true;
                }
            }
        }
        return v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_MOVE:
            if (startDragIfSwipe(ev)) {
                setPosition(startPos + ev.getX() - downX);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                smoothTo(above.getTranslationX() > menuWidth() / 2f);
            } else if (showing && ev.getX() >= above.getTranslationX()) {
                showContent();
            }
            return true;
        default:
            return true;
        }
    }
}
