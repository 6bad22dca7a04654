package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A paged view whose items start a drag on a long press (one drag a touch). Scrolling stops at
 * the first and the last page; a pull past them is reported to {@link #overScroll(float)}.
 */
public abstract class PagedViewWithDraggableItems extends PagedView
        implements View.OnLongClickListener, View.OnTouchListener {
    /**
     * A pull of one page width moves the pages 14% of the width, e.g. 151 px on a 1080 px view.
     */
    private static final float OVERSCROLL_DAMP_FACTOR = 0.14f;

    private boolean mIsDragging;
    private boolean mAllowPagedViewAnimations = true;

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the drag of an item; false when a drag already started in this touch. */
    protected boolean beginDragging(View v) {
        // Stays true until the next down, so a second long press in the same touch returns false.
        boolean wasDragging = mIsDragging;
        mIsDragging = true;
        return !wasDragging;
    }

    @Override
    public boolean onLongClick(View v) {
        // Not while the pages still move.
        if (mNextPage != INVALID_PAGE) {
            // False leaves the long click unconsumed.
            return false;
        }
        return beginDragging(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset both here and in the intercept, so the flag is cleared whichever sees the down
            // first.
            mIsDragging = false;
        }
        // Never consumes; it only watches for the down.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIsDragging = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected abstract int getAssociatedLowerPageBound(int page);

    protected abstract int getAssociatedUpperPageBound(int page);

    /** What the page shown is, for accessibility ("page 2 of 3"). */
    protected abstract String getCurrentPageDescription();

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        setContentDescription(getCurrentPageDescription());
    }

    /** A pull of {@code amount} page widths past the first (negative) or the last page. */
    protected void overScroll(float amount) {
        acceleratedOverScroll(amount);
    }

    /** The pages follow a pull past the end, damped, and go back once it is released. */
    protected void acceleratedOverScroll(float amount) {
        setTranslationX(-amount * getMeasuredWidth() * OVERSCROLL_DAMP_FACTOR);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The highest scroll is the start of the last page; with no pages it is 0.
        int max = getScrollForPage(Math.max(0, getPageCount() - 1));
        int width = Math.max(1, getMeasuredWidth());
        // In page widths: x = -540 on a 1080 px view gives -0.5.
        if (x < 0) {
            overScroll(x / (float) width);
        } else if (x > max) {
            overScroll((x - max) / (float) width);
        } else if (getTranslationX() != 0) {
            // Back in range, the pull offset is taken away.
            setTranslationX(0);
        }
        // The real scroll never leaves 0..max; only the translation shows the pull.
        super.scrollTo(Math.max(0, Math.min(x, max)), y);
    }

    /** While a whole content is rebuilt, the page indicator waits for the end. */
    protected void disablePagedViewAnimations() {
        mAllowPagedViewAnimations = false;
    }

    protected void enablePagedViewAnimations() {
        mAllowPagedViewAnimations = true;
        // Catches up once with what changed while disabled.
        updatePageIndicator();
    }

    @Override
    protected void updatePageIndicator() {
        if (mAllowPagedViewAnimations) {
            super.updatePageIndicator();
        }
    }
}
