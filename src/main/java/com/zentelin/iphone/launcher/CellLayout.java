/*
 * Lays out one home-screen grid page. onMeasure splits the inner size evenly into mCountX by
 * mCountY cells and passes those sizes to a single ShortcutAndWidgetContainer child that holds
 * every item. LayoutParams.setup then converts each item's cell and span into pixels. mOccupied,
 * indexed [x][y], records which cells are covered. addViewToCellLayout, removeView, setGridSize
 * and the mark methods keep it in step with the container, and the search methods read it. The
 * page also draws a translucent background, a one-cell drop outline and folder rings.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * A page of the home screen: a grid of mCountX x mCountY cells. Its items sit in a
 * {@link ShortcutAndWidgetContainer}; mOccupied records which cells they cover.
 */
public class CellLayout extends ViewGroup {
    protected int mCountX = 4;
    protected int mCountY = 4;
    protected int mCellWidth;
    protected int mCellHeight;
    protected int mWidthGap;
    protected int mHeightGap;
    /**
     * Indexed [column][row] and sized to the grid. setGridSize and removeAllViewsInLayout each
     * replace it with a new all-free array.
     */
    protected boolean[][] mOccupied;
    protected boolean[][] mTmpOccupied;
    protected HashMap<CellLayout.LayoutParams, Animator> mReorderAnimators =
            new HashMap<CellLayout.LayoutParams, Animator>();
    protected Stack<Rect> mTempRectStack = new Stack<Rect>();
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;
    /**
     * 0 hides the background panel; onDraw scales the value into the paint's alpha.
     */
    private float mBackgroundAlpha;
    private final ArrayList<FolderIcon.FolderRingAnimator> mFolderOuterRings = new ArrayList<FolderIcon.FolderRingAnimator>();
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    private final Rect mDragOutline = new Rect();

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup normally skips onDraw. Without this call the background, drop outline and
        // folder rings would not be drawn.
        setWillNotDraw(false);
        mBackgroundPaint.setColor(Color.WHITE);
        mOutlinePaint.setColor(Color.WHITE);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // The grid defaults to 4x4 until setGridSize is called.
        mOccupied = new boolean[mCountX][mCountY];
        mTmpOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        // Fresh arrays are made and each existing child is marked again. When the grid shrinks, a
        // child now outside it marks only the cells that still exist; for example, at 3 columns an
        // item at cellX 3 marks nothing.
        mOccupied = new boolean[mCountX][mCountY];
        mTmpOccupied = new boolean[mCountX][mCountY];
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            markCellsAsOccupiedForView(mShortcutsAndWidgets.getChildAt(i), mOccupied);
        }
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    public boolean addViewToCellLayout(View child, int index, int childId, CellLayout.LayoutParams params,
            boolean markCells) {
        // Items that do not fit entirely are rejected and not added. Example: in a 4-wide grid,
        // cellX 3 with span 2 reaches 5 > 4, so the call returns false.
        if (params.cellX < 0 || params.cellX + params.cellHSpan > mCountX
                || params.cellY < 0 || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        // An id of -1 keeps the view's existing id.
        if (childId != -1) {
            child.setId(childId);
        }
        mShortcutsAndWidgets.addView(child, index, params);
        // With markCells false, mOccupied is not changed; the drawer passes false.
        if (markCells) {
            markCellsAsOccupiedForView(child, mOccupied);
        }
        return true;
    }

    @Override
    public void removeView(View view) {
        // The cells are freed before the view leaves the container, because markCellsForView
        // ignores views that are not in the container.
        if (view.getParent() == mShortcutsAndWidgets) {
            markCellsForView(view, mOccupied, false);
            mShortcutsAndWidgets.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    public void removeAllViewsInLayout() {
        // All cells become free while the container itself stays a child of this layout.
        mOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets.removeAllViews();
    }

    public void markCellsAsOccupiedForView(View view, boolean[][] occupied) {
        markCellsForView(view, occupied, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        markCellsForView(view, mOccupied, false);
    }

    private void markCellsForView(View view, boolean[][] occupied, boolean value) {
        // Views outside the container are ignored, so marking has to happen while the view is
        // still in it.
        if (view == null || view.getParent() != mShortcutsAndWidgets) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // The loops stop at the grid edge and skip negative cells, so an item lying partly outside
        // marks only its cells inside.
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        // Cells outside the grid read as free.
        return x >= 0 && y >= 0 && x < mCountX && y < mCountY && mOccupied[x][y];
    }

    /** Finds the first free area of spanX x spanY cells, row by row; out may be null. */
    public boolean findCellForSpan(int[] out, int spanX, int spanY) {
        // Scans rows from the top and columns from the left, and the first area that fits wins; on
        // an empty grid a 2x2 span gets (0, 0).
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isAreaVacant(x, y, spanX, spanY)) {
                    if (out != null) {
                        out[0] = x;
                        out[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Finds the free cell nearest to (cellX, cellY) into out; false when the grid is full. */
    public boolean findNearestVacantCell(int cellX, int cellY, int[] out) {
        // Uses squared distance. Columns are the outer loop and the test is strict, so ties keep
        // the earliest cell: if (0, 0) is taken, a search from it picks (0, 1) over (1, 0). When
        // the grid is full, out is left unchanged.
        int best = Integer.MAX_VALUE;
        for (int x = 0; x < mCountX; x++) {
            for (int y = 0; y < mCountY; y++) {
                int distance = (x - cellX) * (x - cellX) + (y - cellY) * (y - cellY);
                if (!mOccupied[x][y] && distance < best) {
                    best = distance;
                    out[0] = x;
                    out[1] = y;
                }
            }
        }
        return best != Integer.MAX_VALUE;
    }

    public boolean getVacantCell(int[] out, int spanX, int spanY) {
        return findCellForSpan(out, spanX, spanY);
    }

    /**
     * A single span means a square area of span x span cells.
     */
    public boolean getVacantCell(int[] out, int span) {
        return findCellForSpan(out, span, span);
    }

    /** A system widget takes the cells of its size; anything else but a built-in widget takes one. */
    static void calculateSpans(ItemInfo info) {
        if (info instanceof PendingAddWidgetInfo) {
            int[] span = Launcher.getSpanForWidget(null, ((PendingAddWidgetInfo) info).info);
            info.spanX = span[0];
            info.spanY = span[1];
        } else if (info.itemType != ItemInfo.ITEM_TYPE_KK_WIDGET) {
            info.spanX = info.spanY = 1;
        }
    }

    /**
     * There are no bounds checks here; findCellForSpan's loop limits keep the area inside the
     * grid.
     */
    private boolean isAreaVacant(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (mOccupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The cell under the point (x, y), given in this view's coordinates, clamped to the grid. */
    public void pointToCellExact(int x, int y, int[] result) {
        // Math.max(1, ...) avoids dividing by zero before the first measure. Example: padding 16,
        // cell 100, no gap and x = 250 give 234 / 100 = column 2.
        int stepX = Math.max(1, mCellWidth + mWidthGap);
        int stepY = Math.max(1, mCellHeight + mHeightGap);
        result[0] = Math.max(0, Math.min(mCountX - 1, (x - getPaddingLeft()) / stepX));
        result[1] = Math.max(0, Math.min(mCountY - 1, (y - getPaddingTop()) / stepY));
    }

    /** The centre of cell (cellX, cellY) in this view's coordinates. */
    public void cellToCenterPoint(int cellX, int cellY, int[] result) {
        // Example: padding 16, cell 100, no gap and cellX 2 give 16 + 200 + 50 = 266.
        result[0] = getPaddingLeft() + cellX * (mCellWidth + mWidthGap) + mCellWidth / 2;
        result[1] = getPaddingTop() + cellY * (mCellHeight + mHeightGap) + mCellHeight / 2;
    }

    public void setBackgroundAlpha(float alpha) {
        mBackgroundAlpha = alpha;
        invalidate();
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public void showFolderAccept(FolderIcon.FolderRingAnimator fra) {
        mFolderOuterRings.add(fra);
        invalidate();
    }

    public void hideFolderAccept(FolderIcon.FolderRingAnimator fra) {
        mFolderOuterRings.remove(fra);
        invalidate();
    }

    /** Outlines the cell where a dragged item would land. */
    void visualizeDropLocation(int cellX, int cellY) {
        // The rect holds cell coordinates, not pixels. onDraw converts only its left and top, so
        // the outline always covers one cell.
        mDragOutline.set(cellX, cellY, cellX + 1, cellY + 1);
        invalidate();
    }

    public void clearDragOutlines() {
        mDragOutline.setEmpty();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackgroundAlpha > 0) {
            // In the overview, each page shows as a light panel.
            mBackgroundPaint.setAlpha((int) (mBackgroundAlpha * 0x40));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        }
        if (!mDragOutline.isEmpty()) {
            int left = getPaddingLeft() + mDragOutline.left * (mCellWidth + mWidthGap);
            int top = getPaddingTop() + mDragOutline.top * (mCellHeight + mHeightGap);
            canvas.drawRect(left, top, left + mCellWidth, top + mCellHeight, mOutlinePaint);
        }
        for (FolderIcon.FolderRingAnimator fra : mFolderOuterRings) {
            fra.draw(canvas);
        }
    }

    public void enableHardwareLayer(boolean hasLayer) {
        // Only the container gets the layer, since it holds all the items.
        mShortcutsAndWidgets.setLayerType(hasLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        // Both drawing-cache calls are forwarded to the container, so this layout's own drawing
        // cache is not affected.
        mShortcutsAndWidgets.setDrawingCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        mShortcutsAndWidgets.setDrawingCacheEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // Integer division drops the remainder: an inner width of 1048 in 4 columns gives cells of
        // 262.
        mCellWidth = mCountX > 0 ? innerWidth / mCountX : 0;
        mCellHeight = mCountY > 0 ? innerHeight / mCountY : 0;
        // The cell sizes are handed over before the container is measured, so its children can be
        // sized from them.
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mWidthGap, mHeightGap, mCountX, mCountY);
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows a child's pressed state at once instead of waiting to rule out a
        // scroll.
        return false;
    }

    /** Where an item sits in the grid: its cell, its span and, once set up, its pixel bounds. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        /**
         * setup uses tmpCellX and tmpCellY instead of the cell fields when useTmpCoords is set.
         */
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        /**
         * When this is false, setup leaves width, height, x and y untouched.
         */
        public boolean isLockedToGrid = true;
        /**
         * x and y are pixel positions inside the container, computed by setup.
         */
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // MATCH_PARENT holds the size only until setup computes it from the span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap,
                boolean invertHorizontally, int colCount) {
            if (isLockedToGrid) {
                final int myCellX = useTmpCoords ? tmpCellX : cellX;
                final int myCellY = useTmpCoords ? tmpCellY : cellY;
                // Mirrors the column: with colCount 4, cellX 0 and span 1, the item goes to column
                // 3.
                int cellX = invertHorizontally ? colCount - myCellX - cellHSpan : myCellX;
                // A span covers its cells and the gaps between them. Example: span 2, cell 100,
                // gap 10 and no margins give a width of 210.
                width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
                height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
                // Example: cellX 2, cell 100, gap 10 and no margin give x = 220.
                x = cellX * (cellWidth + widthGap) + leftMargin;
                y = myCellY * (cellHeight + heightGap) + topMargin;
            }
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getX() {
            return x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getY() {
            return y;
        }
    }
}
