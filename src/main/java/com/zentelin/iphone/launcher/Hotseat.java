package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zentelin.iphone.launcher.widget.HotseatCellLayout;

/**
 * The dock: one row of cells under the desktop pages, the same on every page.
 */
public class Hotseat extends FrameLayout {
    private HotseatCellLayout mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The dock's cell layout is made in code and fills the dock.
        mContent = new HotseatCellLayout(getContext());
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the number of dock cells, along the dock's own axis. */
    void setCellCount(int count) {
        // A vertical dock puts count in the second argument of setGridSize and a horizontal one in
        // the first. The other argument stays 1.
        if (mContent.mVertical) {
            mContent.setGridSize(1, count);
        } else {
            mContent.setGridSize(count, 1);
        }
    }

    public HotseatCellLayout getLayout() {
        return mContent;
    }
}
