package com.zentelin.iphone.launcher;

import android.view.View;

/**
 * A page of a pager of apps: a grid of cells filled by its pager. A page that holds a plain view
 * instead (a list) gives it the whole page.
 */
public class AppsCustomizeCellLayout extends CellLayout implements Page {
    final String mTabtag;

    public AppsCustomizeCellLayout(Launcher launcher, PagedView pagedView, String tag) {
        super(launcher);
        mTabtag = tag;
    }

    /** Fills the page by itself; a grid page is filled by its pager. */
    public void syncPageItems() {
    }

    /** Shows the item at this position; a grid page shows all of its items. */
    public void jumpToPosition(int pos) {
    }

    @Override
    public int getPageChildCount() {
        return getShortcutsAndWidgets().getChildCount();
    }

    @Override
    public void removeAllViewsOnPage() {
        // Empties the grid and its occupied cells. The grid's container stays, but a non-grid
        // child such as a list does not go.
        removeAllViewsInLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the grid container. Every other child, such as a list, gets the whole
        // inner area exactly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != getShortcutsAndWidgets()) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != getShortcutsAndWidgets()) {
                // Layout coordinates are relative to this view, hence r - l and b - t.
                child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
            }
        }
    }
}
