/*
 * Runs the home-screen pages and the drag-and-drop of items onto them and onto the dock. Pages are
 * kept in two structures, the id-to-layout map mWorkspaceScreens and the ordered id list
 * mScreenOrder, which follow the child order of the paged view. insertNewWorkspaceScreen,
 * commitExtraEmptyScreen and stripEmptyScreens keep these in step and save the order without the
 * temporary drag page. A long press on an item starts a drag, and one on an empty page opens the
 * overview. During a drag, the drop callbacks share mDragView, mDragSourceLayout and mTargetCell,
 * while two alarms time edge page flips and folder creation.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.GestureActionUtil;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;
import com.zentelin.iphone.launcher.widget.QuickAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The desktop: a paged view of {@link CellLayout} pages, one a screen id, that holds the items the
 * model binds. It is the drag source of its items and the drop target of the desktop and the dock.
 */
public class Workspace extends PagedView implements DropTarget, DragSource, View.OnLongClickListener {
    /** The id of the empty page added at the end while an item is dragged. */
    static final long EXTRA_EMPTY_SCREEN_ID = -201;
    /**
     * Time in ms a dragged icon must stay over another before the folder ring shows and mDragMode
     * becomes 1.
     */
    private static final int FOLDER_CREATION_TIMEOUT = 400;
    /**
     * Time in ms a drag must stay inside an edge padding before the page flips.
     */
    private static final int PAGE_FLIP_TIMEOUT = 500;
    /**
     * Scale of the whole workspace in the overview; animateToState sets it directly, without
     * animating.
     */
    private static final float OVERVIEW_SCALE = 0.7f;

    enum State { NORMAL, OVERVIEW }

    /**
     * Read once in setup. While it is true, AlphaUpdateListener hides faded views with GONE
     * instead of INVISIBLE.
     */
    static boolean sAccessibilityEnabled;
    /** Set while the edit mode's panel comes in. */
    static boolean isStartAnimationTOEditMode;

    Launcher mLauncher;
    DragController mDragController;
    State mState = State.NORMAL;
    /**
     * The cell under the drag in the layout picked by getDropLayout. onDragOver compares against
     * it to skip repeat work, and onDragExit sets it to -1, -1 so the next cell always counts as
     * new.
     */
    int[] mTargetCell = new int[2];
    /**
     * True from beginDragShared until resetAfterDropCompleted; stripEmptyScreens does nothing
     * while it is set.
     */
    boolean mIsDragOccuring;
    /**
     * Set by onDrop; while it is true, onDropCompleted reposts itself instead of finishing.
     */
    boolean mAnimatingViewIntoPlace;
    /**
     * Per-page background alpha at the start and end of an overview fade, indexed by child
     * position; animateToState refills both arrays.
     */
    float[] mOldBackgroundAlphas = new float[0];
    float[] mNewBackgroundAlphas = new float[0];
    /**
     * The ring shown on a cell when a drop there will make a folder; cleanupFolderCreation returns
     * it to its natural state and clears it.
     */
    FolderIcon.FolderRingAnimator mDragFolderRingAnimator;

    /**
     * Screen id to page, kept in step with mScreenOrder and with the child views.
     */
    private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<Long, CellLayout>();
    /**
     * Screen ids in child order, so entry i belongs to child i of the paged view.
     */
    private final ArrayList<Long> mScreenOrder = new ArrayList<Long>();
    private final Alarm mFolderCreationAlarm = new Alarm();
    private final Alarm mPageFlipAlarm = new Alarm();
    private final int[] mTmpXY = new int[2];
    /**
     * The view being moved from a page or the dock. It is null for drags that start elsewhere, and
     * onDrop uses that to tell a new item from a move.
     */
    private View mDragView;
    /**
     * The layout the moved view came from. Its cells are freed when the drag starts and marked
     * occupied again after a failed drop.
     */
    private CellLayout mDragSourceLayout;
    /**
     * The layout now showing the drop outline, so the outline can be cleared when the target
     * changes or the drag leaves.
     */
    private CellLayout mDragOutlineLayout;
    /** The resize frame of a widget dropped while the pages moved; shown once they stop. */
    Runnable mDelayedResizeRunnable;
    /**
     * 0 for a plain move; 1 once the folder timer fired, which makes willAddToFolder true for a
     * plain icon.
     */
    private int mDragMode;
    /**
     * From 0 to 1; dispatchDraw turns it into a black fill with up to 0x60 alpha.
     */
    private float mBackgroundAlpha;
    /**
     * Grid size given to every new page; these values apply until setup replaces them.
     */
    private int mCountX = 4;
    private int mCountY = 4;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any page is inserted or any drag begins, since both use the grid counts and
     * mDragController.
     */
    void setup(Launcher launcher, DragController dragController, int countX, int countY) {
        mLauncher = launcher;
        mDragController = dragController;
        mCountX = countX;
        mCountY = countY;
        AccessibilityManager accessibility = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        sAccessibilityEnabled = accessibility.isEnabled();
    }

    // The model binds the desktop's items straight into their pages (Launcher.bindItems).
    @Override
    public void syncPages() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    // ---- Screens -------------------------------------------------------------------------------

    CellLayout insertNewWorkspaceScreen(long screenId, int index) {
        // Each new page gets the shared grid size and this class as its long-click listener, so a
        // long press on empty space reaches onLongClick as a CellLayout.
        CellLayout layout = new CellLayout(getContext());
        layout.setGridSize(mCountX, mCountY);
        layout.setOnLongClickListener(this);
        layout.setOnClickListener(new PageClickListener());
        // The map, the order list and the child views are all updated at the same index, which
        // keeps them aligned.
        mWorkspaceScreens.put(screenId, layout);
        mScreenOrder.add(index, screenId);
        addView(layout, index);
        if (mState == State.OVERVIEW) {
            // A page added in the overview fades in as a panel like the others.
            ValueAnimator fadeIn = LauncherAnimUtils.ofFloat(0f, 1f);
            fadeIn.addUpdateListener(new BackgroundAlphaAnimatorListener(this, layout, 0f, 1f));
            fadeIn.start();
        }
        return layout;
    }

    CellLayout getScreenWithId(long screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    /**
     * Reverse lookup by identity over the map; gives -1 for a layout that is not a page, such as
     * the dock.
     */
    public long getIdForScreen(CellLayout layout) {
        for (long id : mWorkspaceScreens.keySet()) {
            if (mWorkspaceScreens.get(id) == layout) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Returns the live list rather than a copy, so a caller's change alters the page order
     * directly.
     */
    ArrayList<Long> getScreenOrder() {
        return mScreenOrder;
    }

    /** Adds an empty page after the last one (before the drag's extra page) and shows it. */
    void addEmptyScreenBeforeSpecialScreen() {
        // If the drag page exists, the new page goes just before it so the drag page stays last;
        // otherwise the new page is appended. Example: [5, 6, -201] gives index 2 and then [5, 6,
        // new, -201].
        int index = mScreenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID);
        if (index < 0) {
            index = mScreenOrder.size();
        }
        insertNewWorkspaceScreen(LauncherAppState.getLauncherProvider().getNextNewScreenId(), index);
        saveScreenOrder();
        snapToPage(index);
    }

    /** Saves the page list, without the drag's extra page. */
    private void saveScreenOrder() {
        // The copy drops the temporary id only from what is saved. A long argument boxes to Long,
        // so remove takes out the element equal to that value rather than the one at that index.
        ArrayList<Long> screens = new ArrayList<Long>(mScreenOrder);
        screens.remove(EXTRA_EMPTY_SCREEN_ID);
        LauncherModel.updateWorkspaceScreenOrder(getContext(), screens);
    }

    void addExtraEmptyScreenOnDrag() {
        // Only one drag page exists at a time; if it is already there, a new drag adds nothing.
        if (!mWorkspaceScreens.containsKey(EXTRA_EMPTY_SCREEN_ID)) {
            insertNewWorkspaceScreen(EXTRA_EMPTY_SCREEN_ID, mScreenOrder.size());
        }
    }

    /** Gives the drag's extra page a real screen id, once an item was dropped on it. */
    private long commitExtraEmptyScreen() {
        // The layout keeps its view and its position. Only its key changes, in the map and in the
        // order list, from the temporary id to a fresh one.
        CellLayout layout = mWorkspaceScreens.remove(EXTRA_EMPTY_SCREEN_ID);
        long screenId = LauncherAppState.getLauncherProvider().getNextNewScreenId();
        mWorkspaceScreens.put(screenId, layout);
        mScreenOrder.set(mScreenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID), screenId);
        saveScreenOrder();
        return screenId;
    }

    /** Removes the pages that hold nothing, keeping at least one. */
    void stripEmptyScreens() {
        // Pages are left alone in the overview and during a drag, when an empty page may be the
        // drop target.
        if (mState == State.OVERVIEW || mIsDragOccuring) {
            return;
        }
        boolean removed = false;
        // Walks from the end so that removing by index does not shift the indexes still to visit.
        // The child-count test keeps the last page: with three empty pages, only the first
        // remains.
        for (int i = mScreenOrder.size() - 1; i >= 0 && getChildCount() > 1; i--) {
            long id = mScreenOrder.get(i);
            CellLayout layout = mWorkspaceScreens.get(id);
            if (layout.getShortcutsAndWidgets().getChildCount() == 0) {
                mWorkspaceScreens.remove(id);
                mScreenOrder.remove(i);
                removeView(layout);
                removed = true;
            }
        }
        if (removed) {
            saveScreenOrder();
        }
        setCurrentPage(getCurrentPage());
    }

    // ---- Items ---------------------------------------------------------------------------------

    /** Places an item view in its cell of the dock or of a desktop page (made when missing). */
    void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        // If no page exists for the screen id, one is appended, so an item bound to an unknown id
        // still gets a page.
        CellLayout layout;
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            layout = mLauncher.getHotseat().getLayout();
        } else {
            layout = getScreenWithId(screenId);
            if (layout == null) {
                layout = insertNewWorkspaceScreen(screenId, mScreenOrder.size());
            }
        }
        // Dock icons show their labels only when the setting asks for it.
        boolean showLabel = container != ItemInfo.CONTAINER_HOTSEAT || SettingData.getShowDockAppLabel(getContext());
        if (child instanceof BubbleTextView) {
            ((BubbleTextView) child).setTextVisibility(showLabel);
        } else if (child instanceof FolderIcon) {
            ((FolderIcon) child).setTextVisible(showLabel);
        }
        // The cell goes into the layout params only; the ItemInfo's own cell fields are not
        // touched here.
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        child.setOnLongClickListener(this);
        // Only icons and folders get the swipe listener; widgets get just the long click.
        if (child instanceof BubbleTextView || child instanceof FolderIcon) {
            child.setOnTouchListener(mItemSwipeListener);
        }
        // Views that take drops, such as folder icons, are registered with the drag controller
        // here and unregistered when they are removed.
        if (child instanceof DropTarget) {
            mDragController.addDropTarget((DropTarget) child);
        }
        layout.addViewToCellLayout(child, -1, -1, lp, true);
    }

    public CellLayout getParentCellLayoutForView(View v) {
        // Item views sit in a ShortcutAndWidgetContainer whose parent is the CellLayout; a view
        // with any other parent gives null.
        if (v.getParent() instanceof ShortcutAndWidgetContainer) {
            return (CellLayout) v.getParent().getParent();
        }
        return null;
    }

    /**
     * Pages in child order, with the dock last.
     */
    private ArrayList<CellLayout> getAllLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < getChildCount(); i++) {
            layouts.add((CellLayout) getChildAt(i));
        }
        layouts.add(mLauncher.getHotseat().getLayout());
        return layouts;
    }

    /** Removes the items of the packages from the desktop, the dock and the folders. */
    void removeItemsByPackageName(HashSet<String> packageNames) {
        // cns starts empty, is filled by the package filter, and then drives removal by component
        // name.
        HashSet<ComponentName> cns = new HashSet<ComponentName>();
        LauncherModel.filterItemInfos(getAllItems(null), new PackageNameItemFilter(this, packageNames, cns));
        removeItemsByComponentName(cns);
    }

    void removeItemsByComponentName(HashSet<ComponentName> componentNames) {
        HashMap<ItemInfo, View> children = new HashMap<ItemInfo, View>();
        // children maps each ItemInfo to its view, so folder icons can be found and redrawn once
        // their contents change.
        ArrayList<ItemInfo> infos = getAllItems(children);
        ArrayList<View> childrenToRemove = new ArrayList<View>();
        HashMap<FolderInfo, ArrayList<ShortcutInfo>> folderAppsToRemove = new HashMap<FolderInfo, ArrayList<ShortcutInfo>>();
        LauncherModel.filterItemInfos(infos, new ComponentNameItemFilter(this, componentNames,
                folderAppsToRemove, childrenToRemove, children));
        // Apps inside folders are removed from the FolderInfo, and the folder's icon is then
        // redrawn.
        for (FolderInfo folder : folderAppsToRemove.keySet()) {
            for (ShortcutInfo info : folderAppsToRemove.get(folder)) {
                folder.remove(info);
            }
            View folderIcon = children.get(folder);
            if (folderIcon != null) {
                folderIcon.invalidate();
            }
        }
        // Top-level views are detached from their page or the dock and, if they take drops,
        // unregistered from the drag controller.
        for (View child : childrenToRemove) {
            CellLayout layout = getParentCellLayoutForView(child);
            if (layout != null) {
                layout.removeView(child);
            }
            if (child instanceof DropTarget) {
                mDragController.removeDropTarget((DropTarget) child);
            }
        }
    }

    /**
     * Collects only views tagged with an ItemInfo, lists folders but not their contents, and fills
     * the view map only when it is non-null.
     */
    ArrayList<ItemInfo> getAllItems(HashMap<ItemInfo, View> children) {
        ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
        for (CellLayout layout : getAllLayouts()) {
            ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child.getTag() instanceof ItemInfo) {
                    infos.add((ItemInfo) child.getTag());
                    if (children != null) {
                        children.put((ItemInfo) child.getTag(), child);
                    }
                }
            }
        }
        return infos;
    }

    // ---- Overview ------------------------------------------------------------------------------

    void enterOverviewMode() {
        if (mState == State.OVERVIEW) {
            return;
        }
        mState = State.OVERVIEW;
        // Shrinks the pages, gives them a panel background, dims the desktop and fades in the
        // overview panel.
        animateToState(OVERVIEW_SCALE, 1f, View.VISIBLE);
    }

    void exitOverviewMode(int page) {
        if (mState != State.OVERVIEW) {
            return;
        }
        mState = State.NORMAL;
        // snapToPage follows straight away, so the return to normal and the page change run
        // together.
        animateToState(1f, 0f, View.GONE);
        snapToPage(page);
    }

    void setBackgroundAlpha(float alpha) {
        mBackgroundAlpha = alpha;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Example: alpha 1 draws black at 0x60 (96 of 255), and alpha 0.5 gives 48. It is drawn
        // before the children, so the pages sit on top of it.
        if (mBackgroundAlpha > 0) {
            canvas.drawColor(Color.argb((int) (mBackgroundAlpha * 0x60), 0, 0, 0));
        }
        super.dispatchDraw(canvas);
    }

    boolean isInOverviewMode() {
        return mState == State.OVERVIEW;
    }

    /**
     * The scale is set at once; only the page backgrounds, the dim and the panel animate. The
     * alpha arrays are sized to the current child count.
     */
    private void animateToState(float scale, float backgroundAlpha, int panelVisibility) {
        setScaleX(scale);
        setScaleY(scale);
        int count = getChildCount();
        mOldBackgroundAlphas = new float[count];
        mNewBackgroundAlphas = new float[count];
        ValueAnimator fade = LauncherAnimUtils.ofFloat(0f, 1f);
        for (int i = 0; i < count; i++) {
            CellLayout cl = (CellLayout) getChildAt(i);
            mOldBackgroundAlphas[i] = cl.getBackgroundAlpha();
            mNewBackgroundAlphas[i] = backgroundAlpha;
            // Fades toward a visible background and toward none use different listener classes,
            // chosen by the target alpha.
            fade.addUpdateListener(backgroundAlpha > 0 ? new PageBackgroundAlphaListener(this, i, cl)
                    : new PageBackgroundAlphaSecondListener(this, i, cl));
        }
        // With the inverse curve the page backgrounds change slowly at first and quickly at the
        // end.
        fade.setInterpolator(new InverseZInterpolator());
        fade.start();
        // Behind the pages, the desktop dims while the overview shows.
        ValueAnimator dim = LauncherAnimUtils.ofFloat(mBackgroundAlpha, backgroundAlpha);
        dim.addUpdateListener(new BackgroundAlphaListener(this));
        dim.start();
        View panel = mLauncher.mOverviewPanel;
        // The panel starts from the far end of its fade, so the animation always covers the full 0
        // to 1 or 1 to 0 range.
        panel.setAlpha(panelVisibility == View.VISIBLE ? 0f : 1f);
        ObjectAnimator panelAlpha = LauncherAnimUtils.ofFloat(panel, "alpha", panelVisibility == View.VISIBLE ? 1f : 0f);
        AlphaUpdateListener listener = new AlphaUpdateListener(panel);
        // One listener handles both end and update events, so visibility follows alpha during the
        // fade and after it.
        panelAlpha.addListener(listener);
        panelAlpha.addUpdateListener(listener);
        if (panelVisibility == View.VISIBLE) {
            // Set while the panel fades in; onLongClick returns false for as long as it stays set.
            isStartAnimationTOEditMode = true;
            panelAlpha.addListener(new EditModeAnimationEndListener(this));
        }
        panelAlpha.start();
    }

    /** In the overview, a tap on a page leaves the overview at that page. */
    private class PageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Not while the edit mode a long press opened still comes in.
            if (mState == State.OVERVIEW && !mLauncher.isLongClickEditMode) {
                // The page's child index is also its index in the page order.
                exitOverviewMode(indexOfChild(v));
            }
        }
    }

    // ---- Drag source ---------------------------------------------------------------------------

    @Override
    public boolean onLongClick(View v) {
        // Long presses are ignored during a drag, while the panel comes in and while the desktop
        // lock setting is on; returning false lets the event go on.
        if (mDragController.isDragging() || isStartAnimationTOEditMode || SettingData.getDesktopLock(getContext())) {
            return false;
        }
        // A long press on a page's empty area opens the overview; the flag makes PageClickListener
        // ignore taps while that edit mode is coming in.
        if (v instanceof CellLayout) {
            mLauncher.isLongClickEditMode = true;
            enterOverviewMode();
            return true;
        }
        // Items cannot be dragged while the overview shows.
        if (!(v.getTag() instanceof ItemInfo) || mState == State.OVERVIEW) {
            return false;
        }
        // The menu opens and the drag starts at once; closeQuickActionOnDrag dismisses the menu
        // after the finger moves past the touch slop.
        showQuickAction(v);
        startDrag(v);
        return true;
    }

    void startDrag(View child) {
        mDragView = child;
        mDragSourceLayout = getParentCellLayoutForView(child);
        // Frees the item's cells so the drop search can use them, including its own spot.
        mDragSourceLayout.markCellsAsUnoccupiedForView(child);
        beginDragShared(child, this);
    }

    void beginDragShared(View child, DragSource source) {
        // Snapshot of the view at its current size. Math.max keeps a view that has not been laid
        // out from asking for a zero-sized bitmap, which createBitmap rejects.
        Bitmap b = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()),
                Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(b));
        mIsDragOccuring = true;
        mDragController.startDrag(child, b, source, child.getTag(), DragController.DRAG_ACTION_MOVE, null, 1f);
        // The drag page is added by a posted runnable, after this call returns.
        post(new ExtraEmptyScreenRunnable(this));
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (mAnimatingViewIntoPlace) {
            // The drop is still settling: finish after it.
            post(new DropCompletedRunnable(this, target, d, isFlingToDelete, success));
            return;
        }
        if (mDragView != null) {
            HotseatCellLayout dock = mLauncher.getHotseat().getLayout();
            if (!success && mDragSourceLayout != null) {
                // Not dropped: the icon goes back to its cell.
                mDragSourceLayout.markCellsAsOccupiedForView(mDragView, mDragSourceLayout.mOccupied);
                mDragView.setVisibility(View.VISIBLE);
            } else if (mDragSourceLayout == dock && getParentCellLayoutForView(mDragView) != dock) {
                // The icon left the dock: the dock closes the gap.
                removeCellToHotseat();
                // Saves the new dock size and the cell of every remaining dock item.
                updateDockLocationsInDatabase(dock);
            }
        }
        // Cleared before the reset so the next drag starts with no source.
        mDragView = null;
        mDragSourceLayout = null;
        resetAfterDropCompleted(this);
    }

    static void resetAfterDropCompleted(Workspace workspace) {
        workspace.mIsDragOccuring = false;
        // Empty pages, including a drag page nothing landed on, are removed once the drag is over.
        workspace.stripEmptyScreens();
    }

    /** A drag from the edit mode's panel is over. */
    static void resetAfterDelay(Workspace workspace) {
        // Same steps as after a drop.
        resetAfterDropCompleted(workspace);
    }

    static void onViewAnimatedIntoPlace(Workspace workspace) {
        workspace.mDragMode = 0;
    }

    void setDragMode(int dragMode) {
        mDragMode = dragMode;
    }

    // ---- Drop target ---------------------------------------------------------------------------

    /** The layout under the drop point (the dock or the page shown), with the point made local to it. */
    private CellLayout getDropLayout(DragObject d, int[] localXY) {
        // Turns the drag point, which is relative to the workspace, into drag-layer coordinates.
        // The dock is tested first, then the page the pager is heading to.
        DragLayer dragLayer = mLauncher.getDragLayer();
        int[] ws = new int[2];
        dragLayer.getLocationInDragLayer(this, ws);
        int x = ws[0] + d.x;
        int y = ws[1] + d.y;
        // xOffset and yOffset are where the view was held. Example: with a cell width of 100 and a
        // hold 250 px in, x moves by 50 - 250 = -200 to the first cell's centre.
        if (mDragView != null && (((ItemInfo) d.dragInfo).spanX > 1 || ((ItemInfo) d.dragInfo).spanY > 1)) {
            // A moved widget goes by its first cell, not by the cell it was held at.
            x += mDragSourceLayout.mCellWidth / 2 - d.xOffset;
            y += mDragSourceLayout.mCellHeight / 2 - d.yOffset;
        }
        CellLayout hotseat = mLauncher.getHotseat().getLayout();
        // The dock takes drops only while it is shown and the overview is not.
        if (mLauncher.getHotseat().getVisibility() == View.VISIBLE && mState != State.OVERVIEW) {
            dragLayer.getLocationInDragLayer(hotseat, mTmpXY);
            if (x >= mTmpXY[0] && y >= mTmpXY[1] && x < mTmpXY[0] + hotseat.getWidth()
                    && y < mTmpXY[1] + hotseat.getHeight()) {
                localXY[0] = x - mTmpXY[0];
                localXY[1] = y - mTmpXY[1];
                return hotseat;
            }
        }
        // getNextPage is used so that a drop during a page flip goes to the page being moved to.
        CellLayout page = (CellLayout) getPageAt(getNextPage());
        if (page == null) {
            return null;
        }
        dragLayer.getLocationInDragLayer(page, mTmpXY);
        localXY[0] = x - mTmpXY[0];
        localXY[1] = y - mTmpXY[1];
        return page;
    }

    @Override
    public void onDragEnter(DragObject d) {
        // Each entry starts in plain move mode.
        mDragMode = 0;
    }

    @Override
    public void onDragOver(DragObject d) {
        closeQuickActionOnDrag(d);
        int[] local = new int[2];
        final CellLayout layout = getDropLayout(d, local);
        if (layout == null) {
            return;
        }
        // The edge zones are the workspace's horizontal padding, and the dock never flips pages.
        // Only one flip is armed at a time, so a drag held at an edge flips one page every
        // PAGE_FLIP_TIMEOUT.
        if (layout != mLauncher.getHotseat().getLayout() && (d.x < getPaddingLeft() || d.x > getWidth() - getPaddingRight())) {
            final int direction = d.x < getPaddingLeft() ? -1 : 1;
            if (!mPageFlipAlarm.alarmPending()) {
                mPageFlipAlarm.setOnAlarmListener(new OnAlarmListener() {
                    @Override
                    public void onAlarm() {
                        // direction is -1 at the left edge and 1 at the right, counted from the
                        // page being moved to.
                        snapToPage(getNextPage() + direction);
                    }
                });
                mPageFlipAlarm.setAlarm(PAGE_FLIP_TIMEOUT);
            }
        } else {
            // Leaving the edge before the timeout cancels the flip.
            mPageFlipAlarm.cancelAlarm();
        }
        int[] cell = new int[2];
        layout.pointToCellExact(local[0], local[1], cell);
        // Further events over the same cell do nothing, so the outline and the folder timer are
        // not restarted on every move.
        if (cell[0] == mTargetCell[0] && cell[1] == mTargetCell[1]) {
            return;
        }
        mTargetCell[0] = cell[0];
        mTargetCell[1] = cell[1];
        // A new cell cancels any pending folder timer and clears the ring and mode 1 left from the
        // previous cell.
        mFolderCreationAlarm.cancelAlarm();
        cleanupFolderCreation();
        if (mDragOutlineLayout != null) {
            mDragOutlineLayout.clearDragOutlines();
        }
        mDragOutlineLayout = layout;
        layout.visualizeDropLocation(cell[0], cell[1]);
        View over = layout.getChildAt(cell[0], cell[1]);
        // The timer starts only for a shortcut dragged over a different shortcut; folders accept
        // at once through willAddToFolder.
        if (over != null && over != mDragView && over.getTag() instanceof ShortcutInfo
                && d.dragInfo instanceof ShortcutInfo) {
            mFolderCreationAlarm.setOnAlarmListener(
                    new FolderCreationAlarmListener(this, layout, cell[0], cell[1]));
            mFolderCreationAlarm.setAlarm(FOLDER_CREATION_TIMEOUT);
        }
    }

    private void cleanupFolderCreation() {
        if (mDragFolderRingAnimator != null) {
            mDragFolderRingAnimator.animateToNaturalState();
            mDragFolderRingAnimator = null;
        }
        // Back to plain move mode.
        mDragMode = 0;
    }

    @Override
    public void onDragExit(DragObject d) {
        if (mDragOutlineLayout != null) {
            mDragOutlineLayout.clearDragOutlines();
            mDragOutlineLayout = null;
        }
        mFolderCreationAlarm.cancelAlarm();
        mPageFlipAlarm.cancelAlarm();
        if (!d.dragComplete) {
            // At a drop, onDrop still reads whether a folder is to be made.
            cleanupFolderCreation();
        }
        mTargetCell[0] = mTargetCell[1] = -1;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // Nothing is accepted in the overview or without ItemInfo drag data.
        if (!(d.dragInfo instanceof ItemInfo) || mState == State.OVERVIEW) {
            return false;
        }
        int[] local = new int[2];
        CellLayout layout = getDropLayout(d, local);
        if (layout == null) {
            return false;
        }
        // mTargetCell is overwritten here, and findNearestVacantCell may move it to a free cell.
        layout.pointToCellExact(local[0], local[1], mTargetCell);
        View over = layout.getChildAt(mTargetCell[0], mTargetCell[1]);
        // The tests run in this order: empty cell, own cell, folder, growing dock, then any vacant
        // cell. The vacant-cell search runs only when the cheaper tests all fail.
        if (over == null || over == mDragView || willAddToFolder(over, d.dragInfo)
                || willGrowDock(layout) || layout.findNearestVacantCell(mTargetCell[0], mTargetCell[1], mTargetCell)) {
            return true;
        }
        // The message says whether the dock or a page is full.
        mLauncher.showOutOfSpaceMessage(layout == mLauncher.getHotseat().getLayout());
        return false;
    }

    /** A dropped icon joins a folder it is dropped on, or makes one with an icon it was held over. */
    private boolean willAddToFolder(View over, Object dragInfo) {
        // mDragMode 1 means the folder timer fired over this icon. Without it, a drop on an icon
        // goes to a vacant cell instead.
        return over != mDragView && dragInfo instanceof ShortcutInfo
                && (over instanceof FolderIcon || (over.getTag() instanceof ShortcutInfo && mDragMode == 1));
    }

    /** An icon from elsewhere dropped on a dock icon gets a new dock cell there, up to seven cells. */
    private boolean willGrowDock(CellLayout layout) {
        HotseatCellLayout dock = mLauncher.getHotseat().getLayout();
        // Only drags from outside the dock grow it, and the count read depends on its orientation.
        // Example: a horizontal dock with 6 columns can grow to 7; one with 7 cannot.
        return layout == dock && mDragSourceLayout != dock
                && (dock.mVertical ? dock.getCountY() : dock.getCountX()) < 7;
    }

    void removeCellToHotseat() {
        mLauncher.getHotseat().getLayout().collaspLayout();
    }

    /** Saves the dock's size and the cells its items moved to. */
    void updateDockLocationsInDatabase(HotseatCellLayout dock) {
        SettingData.setDockIconNum(getContext(), 0, dock.mVertical ? dock.getCountY() : dock.getCountX());
        ShortcutAndWidgetContainer container = dock.getShortcutsAndWidgets();
        for (int i = 0; i < container.getChildCount(); i++) {
            ItemInfo info = (ItemInfo) container.getChildAt(i).getTag();
            // Every dock item is rewritten with screen 0 and its current cell, since growing or
            // shrinking the dock can shift them all.
            LauncherModel.moveItemInDatabase(getContext(), info, ItemInfo.CONTAINER_HOTSEAT, 0, info.cellX, info.cellY);
        }
    }

    @Override
    public void onDrop(DragObject d) {
        int[] local = new int[2];
        CellLayout layout = getDropLayout(d, local);
        // Repeats acceptDrop's choice of layout and cell so both work from the same target.
        layout.pointToCellExact(local[0], local[1], mTargetCell);
        View over = layout.getChildAt(mTargetCell[0], mTargetCell[1]);
        boolean growDock = false;
        // An occupied cell that will not become a folder. The dock may open a cell at the drop
        // point, then the item takes the nearest vacant cell, and over is cleared so the folder
        // branch is skipped.
        if (over != null && over != mDragView && !willAddToFolder(over, d.dragInfo)) {
            if (willGrowDock(layout)) {
                growDock = true;
                mLauncher.getHotseat().getLayout().expandLayout(local[0], local[1]);
            }
            layout.findNearestVacantCell(mTargetCell[0], mTargetCell[1], mTargetCell);
            over = null;
        }
        boolean hotseat = layout == mLauncher.getHotseat().getLayout();
        long container = hotseat ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        // Dock items use screen 0 and pages use their own id; the drag page gets a real id only
        // now that something lands on it.
        long screenId = hotseat ? 0 : getIdForScreen(layout);
        if (screenId == EXTRA_EMPTY_SCREEN_ID) {
            screenId = commitExtraEmptyScreen();
        }
        ShortcutInfo item = d.dragInfo instanceof ShortcutInfo ? (ShortcutInfo) d.dragInfo : null;
        if (over != null && over != mDragView && item != null) {
            // Onto an icon: both go into a new folder; onto a folder: the item joins it.
            FolderIcon folderIcon;
            if (over instanceof FolderIcon) {
                folderIcon = (FolderIcon) over;
            } else {
                ShortcutInfo overItem = (ShortcutInfo) over.getTag();
                // The target icon's view is removed before the folder is made in its cell, and its
                // info then goes in as the first item.
                layout.removeView(over);
                folderIcon = mLauncher.addFolder(layout, container, screenId, mTargetCell[0], mTargetCell[1]);
                folderIcon.addItem(overItem);
            }
            // The dragged view leaves its source layout; its info goes into the folder instead of
            // a cell.
            removeDraggedView();
            folderIcon.addItem(item);
        } else if (d.dragInfo instanceof PendingAddItemInfo) {
            // A widget or a shortcut maker: placed once its setup is done.
            PendingAddItemInfo pending = (PendingAddItemInfo) d.dragInfo;
            // Posted so the drop finishes before the setup of the widget or shortcut starts; the
            // KK widget kind has its own runnable.
            post(pending instanceof PendingAddKKWidgetInfo
                    ? new PendingKKWidgetRunnable(this, (PendingAddKKWidgetInfo) pending, pending, container, screenId)
                    : new PendingWidgetRunnable(this, pending, pending, container, screenId));
        } else if (d.dragInfo instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) d.dragInfo;
            View view = mDragView;
            if (view == null) {
                // From outside the desktop (the edit panel): a new item.
                if (d.dragInfo instanceof AppInfo) {
                    // Apps from the drawer are turned into shortcuts; other infos are cast to
                    // ShortcutInfo as they are.
                    info = ((AppInfo) d.dragInfo).makeShortcut();
                }
                view = mLauncher.createShortcut((ShortcutInfo) info);
            } else {
                removeDraggedView();
                // The moved icon shows again at its new cell once the drop has settled.
                post(new ShowViewRunnable(this, view, null));
            }
            // The info's span, not the view's size, decides how many cells are taken.
            addInScreen(view, container, screenId, mTargetCell[0], mTargetCell[1], info.spanX, info.spanY);
            if (view instanceof LauncherAppWidgetHostView) {
                // While the pages still move, the frame waits for them to stop.
                Runnable addResizeFrame = new AddResizeFrameRunnable(this, info, (LauncherAppWidgetHostView) view, layout);
                post(isPageMoving() ? new DelayedResizeRunnable(this, addResizeFrame) : addResizeFrame);
            }
            // Saves the item's container, screen and cell, whether the item is new or was moved.
            LauncherModel.addOrMoveItemInDatabase(mLauncher, info, container, screenId, mTargetCell[0], mTargetCell[1]);
            if (growDock) {
                // A grown dock shifted its items, so all dock cells are saved again.
                updateDockLocationsInDatabase(mLauncher.getHotseat().getLayout());
            }
        }
        cleanupFolderCreation();
        // Marks the drop as settling, so onDropCompleted waits for the posted finish runnable.
        mAnimatingViewIntoPlace = true;
        post(new FinishAnimationRunnable(this, null));
        if (mDragView == null) {
            // Drags that came from outside the desktop also leave the spring-loaded state after
            // the drop.
            post(new ExitSpringLoadedRunnable(this));
        }
    }

    private void removeDraggedView() {
        // Does nothing for drags from outside; mDragView itself is cleared in onDropCompleted, not
        // here.
        if (mDragView != null && mDragSourceLayout != null) {
            mDragSourceLayout.removeView(mDragView);
            if (mDragView instanceof DropTarget) {
                mDragController.removeDropTarget((DropTarget) mDragView);
            }
        }
    }

    // ---- Gestures and the items' quick actions -------------------------------------------------

    /** A double tap on an empty spot runs its stored action when on, else opens the gesture settings. */
    public static boolean mDoubleTapGestureOn;
    /** The last touch-down was on an empty cell of the page shown. */
    boolean mTabEmptySpace;
    /** False while a removal shrinks the dock and saves its cells. */
    boolean mReduceInfo = true;
    /**
     * Filled each time a quick-action menu opens.
     */
    boolean mIsLandscape;
    HotseatCellLayout mHotseatCellLayout;
    /**
     * Created on the first touch.
     */
    private GestureDetector mDoubleTapDetector;
    private final ItemSwipeListener mItemSwipeListener = new ItemSwipeListener(this);
    /**
     * The menu of the last long-pressed item; closeQuickActionOnDrag checks whether it is showing.
     */
    private QuickAction mQuickAction;
    /** Where the dragged item was when its menu opened; null until the drag tells. */
    private int[] mQuickActionDragStart;

    /** The desktop's touches also go to the double-tap detector. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The double-tap setting is read on the first touch only and not read again here.
        if (mDoubleTapDetector == null) {
            String[] record = GestureActionUtil.initStringDataFirst(
                    SettingData.getGestureAction(getContext(), GestureActionUtil.GESTURE_DOUBLE_TAP));
            // The first field of the stored record decides. A missing record or a value of 0 or
            // less means off.
            mDoubleTapGestureOn = record != null && GestureActionUtil.switchGuestureStringToInt(record[0]) > 0;
            mDoubleTapDetector = new GestureDetector(getContext(), new DoubleTapGestureListener(this));
        }
        // On each touch-down, records whether the finger is on an empty cell of the page shown,
        // for the double-tap listener to read.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CellLayout page = (CellLayout) getPageAt(getCurrentPage());
            int[] cell = new int[2];
            if (page != null) {
                // Event coordinates move into the page's space by adding the scroll and
                // subtracting the page's position.
                page.pointToCellExact((int) ev.getX() + getScrollX() - page.getLeft(),
                        (int) ev.getY() + getScrollY() - page.getTop(), cell);
            }
            // Only counts in the normal state; in the overview it is always false.
            mTabEmptySpace = page != null && mState == State.NORMAL && page.getChildAt(cell[0], cell[1]) == null;
        }
        // The detector sees every event and its result is ignored, so the event is always
        // dispatched as usual.
        mDoubleTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    CellLayout getCurrentDropLayout() {
        return (CellLayout) getPageAt(getNextPage());
    }

    /**
     * The long-pressed item's menu: the actions that apply to it, run by WorkspaceQuickActionListener
     * (after a confirmation for the removal of a widget or a folder).
     */
    private void showQuickAction(View v) {
        ItemInfo info = (ItemInfo) v.getTag();
        mHotseatCellLayout = mLauncher.getHotseat().getLayout();
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DragObject d = new DragObject();
        d.dragInfo = info;
        // Widgets and folders get a handler that asks before removal; every other item gets the
        // plain listener.
        mQuickAction = new QuickAction(getContext(), v, d,
                info instanceof LauncherAppWidgetInfo || info.itemType == ItemInfo.ITEM_TYPE_FOLDER
                        ? new RemoveItemDialogHandler(this, info) : new WorkspaceQuickActionListener(this, info, v));
        // An app here is a shortcut whose intent names a component; only apps get app info,
        // uninstall and share.
        boolean app = info instanceof ShortcutInfo && info.intent.getComponent() != null;
        // For KK widgets the widget id picks the extra actions below; every other item uses 0.
        int kkWidget = info.itemType == ItemInfo.ITEM_TYPE_KK_WIDGET ? ((LauncherAppWidgetInfo) info).appWidgetId : 0;
        if (app) {
            // The first argument is the action id and the second is the label's string resource.
            mQuickAction.addAction(101, R.string.quick_action_app_info);
        }
        mQuickAction.addAction(102, R.string.quick_action_remove);
        if (app) {
            mQuickAction.addAction(103, R.string.quick_action_uninstall);
        }
        if (v instanceof LauncherAppWidgetHostView || v instanceof LauncherKKWidgetHostView) {
            mQuickAction.addAction(104, R.string.quick_action_resize);
        }
        // Edit is offered for shortcuts and for the KK widget with id 8081.
        if (info instanceof ShortcutInfo || kkWidget == 8081) {
            mQuickAction.addAction(105, R.string.quick_action_edit);
        }
        if (app) {
            mQuickAction.addAction(106, R.string.quick_action_share);
        }
        if (info instanceof ShortcutInfo || info instanceof FolderInfo) {
            mQuickAction.addAction(107, R.string.quick_action_gestures);
        }
        // Widget ids 8091 and 8090 both get a settings entry, with action ids 108 and 109.
        if (kkWidget == 8091 || kkWidget == 8090) {
            mQuickAction.addAction(kkWidget == 8091 ? 108 : 109, R.string.quick_action_settings);
        }
        // Reset so the next drag event records a fresh start point.
        mQuickActionDragStart = null;
        mQuickAction.show();
    }

    /** The menu closes once its item is dragged away from where it was. */
    private void closeQuickActionOnDrag(DragObject d) {
        if (mQuickAction == null || !mQuickAction.isShowing()) {
            return;
        }
        // The first drag event after the menu opens records the start; later events dismiss the
        // menu once the distance passes the touch slop. Example: with a slop of 8 px, a move of 6
        // right and 8 down gives 10, so the menu closes.
        if (mQuickActionDragStart == null) {
            mQuickActionDragStart = new int[] {d.x, d.y};
        } else if (Math.hypot(d.x - mQuickActionDragStart[0], d.y - mQuickActionDragStart[1])
                > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mQuickAction.dismiss();
        }
    }

    // ---- Edit mode -----------------------------------------------------------------------------

    /** The edit mode's panel is in: taps on the pages count again; its apps are the drawer's, as they are now. */
    @Override
    protected void onPageEndMoving() {
        // A resize frame put off during a drop runs now that the pages have stopped, and is then
        // cleared so it runs only once.
        super.onPageEndMoving();
        if (mDelayedResizeRunnable != null) {
            mDelayedResizeRunnable.run();
            mDelayedResizeRunnable = null;
        }
    }

    void onTransitionEnd() {
        // Clearing the edit mode is posted to run later, while the drawer apps are refreshed
        // immediately.
        post(new ClearEditModeRunnable(this));
        mLauncher.updateDrawerApps();
    }

    /** An item dragged from the edit mode's panel: the desktop leaves the overview to take the drop. */
    void onDragStartedWithItem(View v) {
        if (mState == State.OVERVIEW) {
            // The launcher becomes spring-loaded before the overview closes, so the drop goes to
            // the page shown.
            mLauncher.mState = LauncherState.WORKSPACE_SPRING_LOADED;
            exitOverviewMode(getCurrentPage());
        }
    }

    void onDragStartedWithItem(PendingAddItemInfo info, Bitmap preview, boolean clipAlpha) {
        // Handled the same way as the drag of a view.
        onDragStartedWithItem(null);
    }

    /** The size in pixels of spanX x spanY cells of the page shown. */
    int[] estimateItemSize(int spanX, int spanY, boolean springLoaded) {
        CellLayout page = (CellLayout) getPageAt(getNextPage());
        // Cells plus the gaps between them. Example: 2 by 1 cells of 100 by 120 with gaps of 10
        // and 8 give {210, 120}.
        return new int[] {spanX * page.mCellWidth + (spanX - 1) * page.mWidthGap,
                spanY * page.mCellHeight + (spanY - 1) * page.mHeightGap};
    }

    // ---- Themes ----

    /** Redraws the app icons of the desktop, the dock and the folders from the icon cache. */
    void updateAppIcons() {
        HashMap<ItemInfo, View> children = new HashMap<ItemInfo, View>();
        // Only app icons without a custom icon are reset; clearing the icon makes getIcon reload
        // it from the cache.
        for (ItemInfo item : getAllItems(children)) {
            if (item instanceof ShortcutInfo && item.itemType == ItemInfo.ITEM_TYPE_APPLICATION
                    && !((ShortcutInfo) item).customIcon) {
                ((ShortcutInfo) item).setIcon(null);
                ((BubbleTextView) children.get(item)).applyFromShortcutInfo((ShortcutInfo) item, 0);
            } else if (item instanceof FolderInfo) {
                // Folder contents are cleared the same way, and the folder icon is redrawn to pick
                // up the new icons.
                for (ShortcutInfo app : ((FolderInfo) item).contents) {
                    if (app.itemType == ItemInfo.ITEM_TYPE_APPLICATION && !app.customIcon) {
                        app.setIcon(null);
                    }
                }
                children.get(item).invalidate();
            }
        }
    }

    /**
     * Keeps a view's visibility in line with its alpha while a fade runs and after it ends.
     */
    static final class AlphaUpdateListener implements Animator.AnimatorListener ,
        ValueAnimator.AnimatorUpdateListener {
        View view;

        public AlphaUpdateListener(View v) {
            view = v;
        }

        public static void updateVisibility(View v) {
            // With accessibility on, faded views become GONE so they leave the layout; otherwise
            // they become INVISIBLE. The overview panel is always GONE once faded.
            final int invisibleState = Workspace.sAccessibilityEnabled ? View.GONE : View.INVISIBLE;
            // Alpha below 0.01 counts as hidden and above it as visible; an alpha of exactly 0.01
            // changes nothing.
            if (v.getAlpha() < 0.01f && v.getVisibility() != invisibleState) {
                if (v.getId() == R.id.overview_panel) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(invisibleState);
            }
            } else if (v.getAlpha() > 0.01f && v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // We want the pages to be rendered in a hardware layer.
            view.setLayerType(View.LAYER_TYPE_HARDWARE , null);

            // fade in
            if (view.getId() != R.id.overview_panel) {
                // Other views are shown when the fade starts; the overview panel becomes visible
                // only through updateVisibility, once its alpha passes 0.01.
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The hardware layer is dropped when the fade ends.
            view.setLayerType(View.LAYER_TYPE_NONE , null);
            updateVisibility(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            updateVisibility(view);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /**
     * Axis constants and the matching Property for animating along X or Y.
     */
    public static final class Direction {
        public static final int X = 1;
        public static final int Y = 2;
        static Property sPropertyY = new DirectionYProperty();
        static Property sPropertyX = new DirectionXProperty();

        public static Property getProperty(int orientation) {
            // Any value other than X gives the Y property.
            return orientation == X ? sPropertyX : sPropertyY;
        }
    }

    public interface FindNearestPointer {
    }

    /**
     * Runs after FOLDER_CREATION_TIMEOUT over an icon. It shows the folder ring at the cell and
     * sets mDragMode to 1, which lets the drop make a folder.
     */
    static final class FolderCreationAlarmListener implements OnAlarmListener {
        CellLayout layout;
        int cellX;
        int cellY;
        final Workspace workspace;

        public FolderCreationAlarmListener(
                Workspace workspace , CellLayout layout , int cellX , int cellY) {
            this.workspace = workspace;
            this.layout = layout;
            this.cellX = cellX;
            this.cellY = cellY;
        }

        @Override
        public void onAlarm() {
            // An earlier ring goes back to its natural state before it is replaced.
            if (this.workspace.mDragFolderRingAnimator != null) {
                this.workspace.mDragFolderRingAnimator.animateToNaturalState();
            }
            this.workspace.mDragFolderRingAnimator = new FolderIcon.FolderRingAnimator(this.workspace.mLauncher , null);
            this.workspace.mDragFolderRingAnimator.setCell(cellX , cellY);
            this.workspace.mDragFolderRingAnimator.setCellLayout(layout);
            this.workspace.mDragFolderRingAnimator.animateToAcceptState();
            layout.showFolderAccept(this.workspace.mDragFolderRingAnimator);
            // The outline is cleared so only the ring marks the cell.
            layout.clearDragOutlines();
            this.workspace.setDragMode(1);
        }
    };

    /**
     * The perspective curve of a point moving towards the eye: fast at first, then slowing, with
     * z(0) = 0 and z(1) = 1. A smaller focal length bends it more.
     */
    static final class ZInterpolator implements TimeInterpolator {
        private final float focalLength;

        public ZInterpolator(float foc) {
            focalLength = foc;
        }

        public float getInterpolation(float input) {
            // Dividing by the value at 1 makes input 1 map to 1. Example with focal length 0.35:
            // input 0.5 gives 0.588 / 0.741, about 0.79.
            return (1.0f - focalLength / (focalLength + input))
                    / (1.0f - focalLength / (focalLength + 1.0f));
        }
    }

    /**
     * The mirror of ZInterpolator with focal length 0.35: slow at first and fast at the end.
     */
    static final class InverseZInterpolator implements TimeInterpolator {
        private ZInterpolator zInterpolator;

        public InverseZInterpolator() {
            zInterpolator = new ZInterpolator(0.35f);
        }

        public float getInterpolation(float input) {
            // Example: input 0.5 gives 1 - 0.79 = 0.21, so halfway through the time the value is
            // about a fifth of the way.
            return 1 - zInterpolator.getInterpolation(1 - input);
        }
    }
}
