package com.zentelin.iphone.launcher;

import android.content.Context;
import android.widget.GridLayout;

/**
 * A page of a paged view laid out as a grid of tiles (widgets, wallpapers), cellCountX a row.
 * A layout listener runs after each layout, when the tiles have their sizes, until it is cleared.
 */
public class PagedViewGridLayout extends GridLayout implements Page {
    /**
     * Tiles a row, for the code that fills the page.
     */
    private final int mCellCountX;
    private Runnable mOnLayoutListener;

    public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
        super(context, null, 0);
        mCellCountX = cellCountX;
    }

    int getCellCountX() {
        return mCellCountX;
    }

    public void setOnLayoutListener(Runnable r) {
        mOnLayoutListener = r;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the grid has placed its tiles, on every layout, not once.
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutListener != null) {
            mOnLayoutListener.run();
        }
    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public void removeAllViewsOnPage() {
        removeAllViews();
        // Cleared with the tiles, so it never runs for the tiles added next; the hardware layer is
        // dropped too.
        mOnLayoutListener = null;
        setLayerType(LAYER_TYPE_NONE, null);
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }
}
