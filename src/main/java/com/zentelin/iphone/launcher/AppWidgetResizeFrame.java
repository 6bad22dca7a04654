/*
 * Draws a frame with four handles over a widget on the DragLayer and turns edge drags into a new
 * cell position and span. A touch first goes to beginResizeIfPointInRegion, which chooses the
 * edges. visualizeResizeForDelta then moves only those edges by the drag offset. commitResize
 * rounds the offset to whole cells and checks the grid bounds, minimum span and free cells, then
 * writes the result to the widget's layout params and its ItemInfo. mEdges, mDeltaX and mDeltaY
 * carry the state from one of these calls to the next.
 */
package com.zentelin.iphone.launcher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The frame around a widget being resized, on the DragLayer. Dragging an edge of it by whole
 * cells changes the widget's cells in its CellLayout, where those cells are free, and saves them.
 */
public class AppWidgetResizeFrame extends View {
    /**
     * Edges are bit flags, so a corner drag sets two of them, for example LEFT | TOP = 3.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;

    private final View mWidgetView;
    private final CellLayout mCellLayout;
    private final DragLayer mDragLayer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The width of the band inside each edge that starts a resize: 24 dp, so 48 px at density 2.
     */
    private final int mTouchTargetSize;
    private final int[] mTmpXY = new int[2];
    private int mEdges;
    private int mDeltaX;
    private int mDeltaY;

    AppWidgetResizeFrame(View widgetView, CellLayout cellLayout, DragLayer dragLayer) {
        super(dragLayer.getContext());
        mWidgetView = widgetView;
        mCellLayout = cellLayout;
        mDragLayer = dragLayer;
        float density = getResources().getDisplayMetrics().density;
        mTouchTargetSize = (int) (24 * density);
        mPaint.setColor(getResources().getColor(R.color.icon_label));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
    }

    /** Puts the frame over the widget. */
    void snapToWidget() {
        mDragLayer.getLocationInDragLayer(mWidgetView, mTmpXY);
        placeFrame(mTmpXY[0], mTmpXY[1], mWidgetView.getWidth(), mWidgetView.getHeight());
    }

    private void placeFrame(int left, int top, int width, int height) {
        // Width and height are clamped at 0 when an edge is dragged past the opposite edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.max(width, 0), Math.max(height, 0));
        lp.leftMargin = left;
        lp.topMargin = top;
        setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
        // Each handle's radius is a quarter of the touch band, for example 12 px for a 48 px band.
        float r = mTouchTargetSize / 4f;
        canvas.drawCircle(0 + r, getHeight() / 2f, r, mPaint);
        canvas.drawCircle(getWidth() - r, getHeight() / 2f, r, mPaint);
        canvas.drawCircle(getWidth() / 2f, 0 + r, r, mPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() - r, r, mPaint);
    }

    /** Starts a resize when (x, y), in the frame's coordinates, is on one of its edges. */
    boolean beginResizeIfPointInRegion(int x, int y) {
        mEdges = 0;
        mDeltaX = mDeltaY = 0;
        // For a touch outside the frame, mEdges and both deltas stay 0.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            return false;
        }
        // The else-if means a frame narrower than two touch bands picks the left edge over the
        // right.
        if (x < mTouchTargetSize) {
            mEdges |= LEFT;
        } else if (x > getWidth() - mTouchTargetSize) {
            mEdges |= RIGHT;
        }
        if (y < mTouchTargetSize) {
            mEdges |= TOP;
        } else if (y > getHeight() - mTouchTargetSize) {
            mEdges |= BOTTOM;
        }
        return mEdges != 0;
    }

    /** Moves the dragged edges by (dx, dy) pixels from where the resize began. */
    void visualizeResizeForDelta(int dx, int dy) {
        // Drag along an axis that has no chosen edge is ignored.
        mDeltaX = (mEdges & (LEFT | RIGHT)) != 0 ? dx : 0;
        mDeltaY = (mEdges & (TOP | BOTTOM)) != 0 ? dy : 0;
        mDragLayer.getLocationInDragLayer(mWidgetView, mTmpXY);
        int left = mTmpXY[0] + ((mEdges & LEFT) != 0 ? mDeltaX : 0);
        int top = mTmpXY[1] + ((mEdges & TOP) != 0 ? mDeltaY : 0);
        // A left edge moves the frame's start and shrinks it; a right edge grows it. Example:
        // width 300 with the left edge dragged by 40 gives left + 40 and width 260.
        int width = mWidgetView.getWidth() + ((mEdges & LEFT) != 0 ? -mDeltaX : mDeltaX);
        int height = mWidgetView.getHeight() + ((mEdges & TOP) != 0 ? -mDeltaY : mDeltaY);
        placeFrame(left, top, width, height);
    }

    /** Gives the widget the cells nearest to the frame, when they are free, and saves them. */
    void commitResize() {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidgetView.getLayoutParams();
        int stepX = mCellLayout.mCellWidth + mCellLayout.mWidthGap;
        int stepY = mCellLayout.mCellHeight + mCellLayout.mHeightGap;
        // Example: with a step of 100 px, a delta of 160 rounds to 2 cells, 140 rounds to 1 and
        // -160 rounds to -2. A step of 0 (before measure) gives no change.
        int dx = stepX > 0 ? Math.round((float) mDeltaX / stepX) : 0;
        int dy = stepY > 0 ? Math.round((float) mDeltaY / stepY) : 0;
        int cellX = lp.cellX;
        int cellY = lp.cellY;
        int spanX = lp.cellHSpan;
        int spanY = lp.cellVSpan;
        // Moving the left edge shifts the start and takes the same count from the span, so the
        // right side stays put. Without the left edge, the span grows or shrinks at the right.
        if ((mEdges & LEFT) != 0) {
            cellX += dx;
            spanX -= dx;
        } else {
            spanX += dx;
        }
        if ((mEdges & TOP) != 0) {
            cellY += dy;
            spanY -= dy;
        } else {
            spanY += dy;
        }
        ItemInfo info = mWidgetView.getTag() instanceof ItemInfo ? (ItemInfo) mWidgetView.getTag() : null;
        // The minimum span is at least 1 even when the item's own minimum is 0.
        int minSpanX = info != null ? Math.max(1, info.minSpanX) : 1;
        int minSpanY = info != null ? Math.max(1, info.minSpanY) : 1;
        if (spanX >= minSpanX && spanY >= minSpanY && cellX >= 0 && cellY >= 0
                && cellX + spanX <= mCellLayout.getCountX() && cellY + spanY <= mCellLayout.getCountY()) {
            // The widget's own cells are freed first, so isVacant does not count the widget as
            // blocking itself.
            mCellLayout.markCellsAsUnoccupiedForView(mWidgetView);
            if (isVacant(cellX, cellY, spanX, spanY)) {
                lp.cellX = cellX;
                lp.cellY = cellY;
                lp.cellHSpan = spanX;
                lp.cellVSpan = spanY;
                mWidgetView.requestLayout();
                if (info != null) {
                    info.cellX = cellX;
                    info.cellY = cellY;
                    info.spanX = spanX;
                    info.spanY = spanY;
                    LauncherModel.updateItemInDatabase(getContext(), info);
                }
            }
            // Runs whether or not the new cells were free, so the widget's cells are marked again
            // at whatever lp now holds.
            mCellLayout.markCellsAsOccupiedForView(mWidgetView, mCellLayout.mOccupied);
        }
        // The frame goes round the widget's cells, before the widget's next layout.
        mDragLayer.getLocationInDragLayer(mCellLayout.getShortcutsAndWidgets(), mTmpXY);
        // The pixel size of n cells is n steps minus one gap. Example: span 2 with cell 100 and
        // gap 10 gives 210.
        placeFrame(mTmpXY[0] + lp.cellX * stepX, mTmpXY[1] + lp.cellY * stepY,
                lp.cellHSpan * stepX - mCellLayout.mWidthGap, lp.cellVSpan * stepY - mCellLayout.mHeightGap);
        mEdges = 0;
    }

    /**
     * Reads CellLayout.isOccupied, which reports cells outside the grid as free, so commitResize
     * checks the bounds before calling this.
     */
    private boolean isVacant(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (mCellLayout.isOccupied(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The size in dp of spanX x spanY cells of the desktop, as a widget's smallest (left, top) and largest size. */
    static Rect getWidgetSizeRanges(Launcher launcher, int spanX, int spanY, Rect rect) {
        // The smallest and largest size are the same here. Pixels are converted to dp by dividing
        // by density, with truncation: 330 px at density 3 gives 110 dp.
        int[] size = launcher.mWorkspace.estimateItemSize(spanX, spanY, false);
        float density = launcher.getResources().getDisplayMetrics().density;
        rect.set((int) (size[0] / density), (int) (size[1] / density), (int) (size[0] / density), (int) (size[1] / density));
        return rect;
    }
}
