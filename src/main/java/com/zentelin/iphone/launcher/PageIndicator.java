/*
 * Draws the page dots of a pager. setPages grows or shrinks the row of oval child views to the
 * page count, reusing the dots it already has, and recolours each dot so that only the active one
 * is fully opaque. mActivePage keeps the last lit index for getActivePage.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page; the dot of the current page is lit.
 */
public class PageIndicator extends LinearLayout {
    public static final int TYPE_NORMAL = 0;
    private static final int DOT_ON = 0xFFFFFFFF;
    private static final int DOT_OFF = 0x80FFFFFF;

    private int mIndicatorType = TYPE_NORMAL;
    private int mActivePage = -1;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setmIndicatorType(int type) {
        mIndicatorType = type;
    }

    public int getActivePage() {
        return mActivePage;
    }

    /** Shows {@code count} dots and lights the one of {@code activePage}. */
    public void setPages(int count, int activePage) {
        // The dot diameter is 6 dp in pixels, e.g. 12 px at density 2; with half that as margin on
        // each side, dot centres are 24 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, lp);
        }
        // An activePage outside 0..count-1, such as -1, leaves every dot dim.
        mActivePage = activePage;
        for (int i = 0; i < count; i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == activePage ? DOT_ON : DOT_OFF);
        }
    }
}
