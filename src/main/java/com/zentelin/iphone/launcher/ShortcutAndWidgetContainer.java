/*
 * Lays out the item views of one grid page. setCellDimensions stores the cell size, the gaps and
 * the grid counts. onMeasure has each child's CellLayout.LayoutParams turn its cell and span into
 * pixel bounds, then measures the child exactly to those bounds, and onLayout places the child
 * there. getChildAt(x, y) finds the child whose span covers a given cell. Until setCellDimensions
 * runs, all six grid values are 0.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The children of a {@link CellLayout}: each is sized and placed by its cell, from its
 * {@link CellLayout.LayoutParams}.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;
    private int mCountX;
    private int mCountY;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    /**
     * Stores the grid values that every later onMeasure hands to the children's layout params.
     */
    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap,
            int countX, int countY) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
        mCountX = countX;
        mCountY = countY;
    }

    /** The child covering cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        // Linear scan in child order, so if spans overlap the first child found wins. The right
        // and bottom edges are exclusive: a child at cellX 1 with cellHSpan 2 covers x 1 and 2 but
        // not 3.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size of both specs whatever their mode, so the parent alone decides this
        // view's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // lp.setup computes lp.x, lp.y, lp.width and lp.height from the stored grid values;
            // onLayout only reads them, so placement depends on this measure pass having run
            // first.
            lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, false, mCountX);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once instead of after the tap timeout scrolling
        // containers use.
        return false;
    }
}
