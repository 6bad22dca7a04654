/*
 * Dock grid that can shrink or grow by one cell along its single row, or along its column when
 * mVertical is set. collaspLayout drops a cell and slides items back into gaps, while expandLayout
 * opens a cell nearest a touch point and pushes the later items one step on. Both recompute the
 * cell size from the measured size minus padding and rebuild the occupancy arrays. They update
 * each item's layout params and ItemInfo, then animate each moved view linearly from its old pixel
 * position to the new one over 200 ms. The animators are tracked in mReorderAnimators so a later
 * reflow can cancel them, and both methods need a finished measure pass because they read the
 * measured width or height.
 */
package com.zentelin.iphone.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import com.ilauncher.ios11.iphone.theme.R;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zentelin.iphone.launcher.CellLayout;
import com.zentelin.iphone.launcher.CellLayout.LayoutParams;
import com.zentelin.iphone.launcher.DeviceProfile;
import com.zentelin.iphone.launcher.ItemInfo;
import com.zentelin.iphone.launcher.LauncherAnimUtils;
import com.zentelin.iphone.launcher.ShortcutAndWidgetContainer;

public class HotseatCellLayout extends CellLayout {
    /**
     * Static, so shared by every instance; only the one-argument constructor writes them, and the
     * latest such instance wins.
     */
    private static boolean mIsLandscape;
    private static boolean mTransposeLayoutWithOrientation;
    /**
     * True only when the device is landscape and the transpose resource is set; the constructors
     * that take an AttributeSet leave it false.
     */
    public boolean mVertical;
    /** The dock's screen id: it is the same dock on every page. */
    public long mHotseatScreenId;

    public HotseatCellLayout(final Context context) {
        super(context);
        HotseatCellLayout.mIsLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        HotseatCellLayout.mTransposeLayoutWithOrientation = context.getResources().getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        this.mVertical = (HotseatCellLayout.mIsLandscape && HotseatCellLayout.mTransposeLayoutWithOrientation);
    }

    public HotseatCellLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HotseatCellLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes one cell along the active axis. The other axis's new count stays 0, so the guard
     * below fails only when the active count is already 0: horizontally, mCountX 5 gives newCountX
     * 4 and the reflow runs, while mCountX 0 gives -1 and nothing changes.
     */
    public final void collaspLayout() {
        int newCountY = 0;
        int newCountX = 0;
        if (this.mVertical) {
            newCountY = this.mCountY - 1;
        } else {
            newCountX = this.mCountX - 1;
        }
        if (this.mCountY >= 0 && this.mCountX >= 0 && newCountX >= 0 && newCountY >= 0) {
            final ShortcutAndWidgetContainer shortcutsAndWidgets = this.getShortcutsAndWidgets();
            int cellWidth = 0;
            int cellHeight;
            if (this.mVertical) {
                // New cell height for one fewer row, from the measured height minus vertical
                // padding; the cell width keeps its value in this mode.
                cellHeight = DeviceProfile.calculateCellHeight(this.getMeasuredHeight() - (this.getPaddingTop() + this.getPaddingBottom()), newCountY);
            } else {
                cellWidth = DeviceProfile.calculateCellWidth(this.getMeasuredWidth() - (this.getPaddingLeft() + this.getPaddingRight()), newCountX);
                cellHeight = 0;
            }
            int oldCountY;
            int oldCountX;
            // Only the active axis's old count is kept; the other is set to 0 because the loop
            // below reads just the active one.
            if (this.mVertical) {
                oldCountY = this.mCountY;
                this.mCountY = newCountY;
                this.mCellHeight = cellHeight;
                oldCountX = 0;
            } else {
                oldCountX = this.mCountX;
                this.mCountX = newCountX;
                this.mCellWidth = cellWidth;
                oldCountY = 0;
            }
            // The container gets the new cell size and counts before any child is repositioned.
            shortcutsAndWidgets.setCellDimensions(this.mCellWidth, this.mCellHeight, this.mWidthGap, this.mHeightGap, this.mCountX, this.mCountY);
            // Fresh, empty occupancy arrays sized to the smaller grid; each item that is kept
            // marks its new cell back in below.
            this.mOccupied = new boolean[this.mCountX][this.mCountY];
            this.mTmpOccupied = new boolean[this.mCountX][this.mCountY];
            // Each item moves into the most recent free cell; the cell it leaves becomes the next free one
            int emptyCell = -1;
            // Walks the old cells in order. Horizontal example with old count 4 and items at 0, 2
            // and 3: the item at 0 keeps its cell, cell 1 is empty so emptyCell becomes 1, the
            // item at 2 moves to 1 and frees 2, and the item at 3 moves to 2, leaving 0, 1 and 2
            // filled. A later null overwrites emptyCell, so with two adjacent gaps an item moves
            // only into the second of them.
            for (int index = 0; index < (this.mVertical ? oldCountY : oldCountX); ++index) {
                final View child;
                if (this.mVertical) {
                    child = shortcutsAndWidgets.getChildAt(0, index);
                } else {
                    child = shortcutsAndWidgets.getChildAt(index, 0);
                }
                if (child == null) {
                    emptyCell = index;
                } else {
                    // The tag is cast before the layout-params check, so every child found here
                    // must carry an ItemInfo tag.
                    final ItemInfo itemInfo = (ItemInfo) child.getTag();
                    if (!(child.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                        // A child like this keeps its cell and leaves emptyCell unchanged.
                        continue;
                    }
                    final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
                    // Pixel position before the move, read before setup recomputes x and y; it is
                    // where the animation starts.
                    final int x = layoutParams.x;
                    final int y = layoutParams.y;
                    int previousCell;
                    if (emptyCell >= 0) {
                        if (this.mVertical) {
                            previousCell = layoutParams.cellY;
                            layoutParams.cellY = emptyCell;
                            itemInfo.cellY = emptyCell;
                        } else {
                            previousCell = layoutParams.cellX;
                            layoutParams.cellX = emptyCell;
                            itemInfo.cellX = emptyCell;
                        }
                    } else {
                        // No gap seen yet: the item stays put and emptyCell stays -1 after this
                        // pass.
                        previousCell = emptyCell;
                    }
                    // The temp cells mirror the committed ones, and setup runs locked to the grid
                    // with useTmpCoords off, so the x and y read afterwards are taken as the
                    // target; the caller's useTmpCoords is restored right after.
                    layoutParams.tmpCellX = layoutParams.cellX;
                    layoutParams.tmpCellY = layoutParams.cellY;
                    layoutParams.isLockedToGrid = true;
                    final boolean useTmpCoords = layoutParams.useTmpCoords;
                    layoutParams.useTmpCoords = false;
                    if (this.mVertical) {
                        // Passes the new count for the active axis together with the freshly
                        // computed cell size for that axis.
                        layoutParams.setup(this.mCellWidth, cellHeight, this.mWidthGap, this.mHeightGap, false, newCountY);
                    } else {
                        layoutParams.setup(cellWidth, this.mCellHeight, this.mWidthGap, this.mHeightGap, false, newCountX);
                    }
                    // Left false while the animation runs; only an end that was not cancelled sets
                    // it back to true.
                    layoutParams.isLockedToGrid = false;
                    layoutParams.useTmpCoords = useTmpCoords;
                    final int toX = layoutParams.x;
                    final int toY = layoutParams.y;
                    // The view is put back at its old pixel position; the animator then
                    // interpolates towards toX, toY.
                    layoutParams.setX(x);
                    layoutParams.setY(y);
                    // Marks the item's updated cell in both arrays, which relies on cellX or cellY
                    // having been changed above.
                    this.markCellsAsOccupiedForView(child, this.mOccupied);
                    this.markCellsAsOccupiedForView(child, this.mTmpOccupied);
                    final ValueAnimator animator = LauncherAnimUtils.ofFloat(0.0f, 1.0f);
                    animator.setDuration(200L);
                    animator.setInterpolator(new LinearInterpolator());
                    // Registered so a running reorder can find and cancel this animation by its
                    // layout params; an earlier one still running for the item is cancelled first.
                    if (this.mReorderAnimators.containsKey(layoutParams)) {
                        // ValueAnimator.cancel() on a running animator calls its cancel and end
                        // listeners at once, so the older animator's end callback removes its map
                        // entry before the put below.
                        this.mReorderAnimators.get(layoutParams).cancel();
                    }
                    this.mReorderAnimators.put(layoutParams, animator);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                            final float fraction = (Float) valueAnimator.getAnimatedValue();
                            // Linear blend of the old and target positions: x 0, toX 120 and
                            // fraction 0.25 give 0 * 0.75 + 120 * 0.25 = 30.
                            layoutParams.setX((int) (x * (1.0f - fraction) + toX * fraction));
                            layoutParams.setY((int) (y * (1.0f - fraction) + toY * fraction));
                            child.requestLayout();
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        // Set only by onAnimationCancel; a cancelled run leaves isLockedToGrid
                        // false, while the map entry is removed either way.
                        boolean cancelled = false;

                        @Override
                        public final void onAnimationCancel(final Animator animator) {
                            this.cancelled = true;
                        }

                        @Override
                        public final void onAnimationEnd(final Animator animator) {
                            if (!this.cancelled) {
                                layoutParams.isLockedToGrid = true;
                                child.requestLayout();
                            }
                            if (HotseatCellLayout.this.mReorderAnimators.containsKey(layoutParams)) {
                                HotseatCellLayout.this.mReorderAnimators.remove(layoutParams);
                            }
                        }
                    });
                    animator.start();
                    // The cell this item left becomes the target for the next item; with no
                    // earlier gap, previousCell is -1 and emptyCell stays -1.
                    emptyCell = previousCell;
                }
            }
        }
    }

    /**
     * Opens one cell along the active axis at the position nearest touchX (horizontal) or touchY
     * (vertical), and shifts the items at or after it by one. It does nothing once either count
     * reaches 7, so the active axis grows to at most 7 cells.
     */
    public final void expandLayout(final float touchX, final float touchY) {
        if (this.mCountX < 7 && this.mCountY < 7) {
            int newCountY = 0;
            int newCountX = 0;
            if (this.mVertical) {
                newCountY = this.mCountY + 1;
            } else {
                newCountX = this.mCountX + 1;
            }
            this.mTempRectStack.clear();
            final ShortcutAndWidgetContainer shortcutsAndWidgets = this.getShortcutsAndWidgets();
            int cellWidth = 0;
            int cellHeight;
            if (this.mVertical) {
                // Cell size for the larger grid, computed first because the nearest-cell search
                // below uses it.
                cellHeight = DeviceProfile.calculateCellHeight(this.getMeasuredHeight() - (this.getPaddingTop() + this.getPaddingBottom()), newCountY);
            } else {
                cellWidth = DeviceProfile.calculateCellWidth(this.getMeasuredWidth() - (this.getPaddingLeft() + this.getPaddingRight()), newCountX);
                cellHeight = 0;
            }
            // Cell whose centre is nearest to the touch point; items from there on shift by one
            final int[] targetCell = {
                    0, 0
            };
            if (this.mVertical) {
                int minDistance = Integer.MAX_VALUE;
                for (int j = 0; j < newCountY; ++j) {
                    // Centre of cell j, one cell-plus-gap step apart: cellHeight 100 and gap 20
                    // give centres 60, 180 and 300.
                    final int center = (this.mHeightGap + cellHeight) * j + (this.mHeightGap + cellHeight) / 2;
                    // A strict comparison keeps the earlier cell on a tie; the stored distance is
                    // truncated to int.
                    if (Math.abs(touchY - center) < minDistance) {
                        minDistance = (int) Math.abs(touchY - center);
                        targetCell[1] = j;
                    }
                }
            } else {
                int minDistance = Integer.MAX_VALUE;
                for (int i = 0; i < newCountX; ++i) {
                    // Touch x 290 with cell width 100 and gap 20 picks cell 2, whose centre at 300
                    // is 10 px away.
                    final int center = (this.mWidthGap + cellWidth) * i + (this.mWidthGap + cellWidth) / 2;
                    if (Math.abs(touchX - center) < minDistance) {
                        minDistance = (int) Math.abs(touchX - center);
                        targetCell[0] = i;
                    }
                }
            }
            if (this.mVertical) {
                this.mCountY = newCountY;
                this.mCellHeight = cellHeight;
            } else {
                this.mCountX = newCountX;
                this.mCellWidth = cellWidth;
            }
            shortcutsAndWidgets.setCellDimensions(this.mCellWidth, this.mCellHeight, this.mWidthGap, this.mHeightGap, this.mCountX, this.mCountY);
            // Occupancy is rebuilt from scratch; every child with CellLayout params marks its
            // shifted cell back in at the end of its pass.
            this.mOccupied = new boolean[this.mCountX][this.mCountY];
            this.mTmpOccupied = new boolean[this.mCountX][this.mCountY];
            // Visits children by index rather than by cell, so each one is shifted exactly once.
            for (int k = 0; k < shortcutsAndWidgets.getChildCount(); ++k) {
                final View child = shortcutsAndWidgets.getChildAt(k);
                if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
                    final ItemInfo itemInfo = (ItemInfo) child.getTag();
                    final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
                    final int x = layoutParams.x;
                    final int y = layoutParams.y;
                    final int cellX = layoutParams.cellX;
                    final int cellY = layoutParams.cellY;
                    // Items at or past the target move one cell on, in both the layout params and
                    // the ItemInfo: with items at 0 to 3 and target 2, the items at 2 and 3 go to
                    // 3 and 4, leaving cell 2 empty.
                    if (this.mVertical) {
                        if (cellY >= targetCell[1]) {
                            ++layoutParams.cellY;
                            ++itemInfo.cellY;
                        }
                    } else if (cellX >= targetCell[0]) {
                        ++layoutParams.cellX;
                        ++itemInfo.cellX;
                    }
                    // As in collaspLayout, setup runs locked to the grid with useTmpCoords off so
                    // its x and y become the animation target, then both flags are restored.
                    layoutParams.tmpCellX = layoutParams.cellX;
                    layoutParams.tmpCellY = layoutParams.cellY;
                    layoutParams.isLockedToGrid = true;
                    final boolean useTmpCoords = layoutParams.useTmpCoords;
                    layoutParams.useTmpCoords = false;
                    if (this.mVertical) {
                        layoutParams.setup(this.mCellWidth, cellHeight, this.mWidthGap, this.mHeightGap, false, newCountY);
                    } else {
                        layoutParams.setup(cellWidth, this.mCellHeight, this.mWidthGap, this.mHeightGap, false, newCountX);
                    }
                    layoutParams.useTmpCoords = useTmpCoords;
                    layoutParams.isLockedToGrid = false;
                    final int toX = layoutParams.x;
                    final int toY = layoutParams.y;
                    // The view is put back at its old pixel position for the first frame of the
                    // animation.
                    layoutParams.setX(x);
                    layoutParams.setY(y);
                    final ValueAnimator animator = LauncherAnimUtils.ofFloat(0.0f, 1.0f);
                    animator.setDuration(200L);
                    animator.setInterpolator(new LinearInterpolator());
                    // Any animator still running for this item is cancelled, and its end callback
                    // drops the old entry before the new one is stored.
                    if (this.mReorderAnimators.containsKey(layoutParams)) {
                        this.mReorderAnimators.get(layoutParams).cancel();
                    }
                    this.mReorderAnimators.put(layoutParams, animator);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                            final float fraction = (Float) valueAnimator.getAnimatedValue();
                            layoutParams.setX((int) (x * (1.0f - fraction) + toX * fraction));
                            layoutParams.setY((int) (y * (1.0f - fraction) + toY * fraction));
                            child.requestLayout();
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        boolean cancelled = false;

                        @Override
                        public final void onAnimationCancel(final Animator animator) {
                            this.cancelled = true;
                        }

                        @Override
                        public final void onAnimationEnd(final Animator animator) {
                            // Only a normal end relocks the item to the grid and lays it out
                            // again.
                            if (!this.cancelled) {
                                layoutParams.isLockedToGrid = true;
                                child.requestLayout();
                            }
                            if (HotseatCellLayout.this.mReorderAnimators.containsKey(layoutParams)) {
                                HotseatCellLayout.this.mReorderAnimators.remove(layoutParams);
                            }
                        }
                    });
                    animator.start();
                    // Marking happens after the shift, so the arrays record the item's new cell.
                    this.markCellsAsOccupiedForView(child, this.mOccupied);
                    this.markCellsAsOccupiedForView(child, this.mTmpOccupied);
                }
            }
        }
    }
}
