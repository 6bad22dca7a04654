/*
 * Implements the paging mechanics its subclasses share. Pages are the child views: each is
 * measured to the padded size and placed at left padding plus index times getPageStep, so page i
 * shows when scroll X is i × step. A drag moves scroll X directly once it passes the touch slop;
 * the release picks a page and snapToPage animates there with a Scroller that computeScroll drives
 * frame by frame. The view listens to its own hierarchy changes to keep mCurrentPage in range and
 * the PageIndicator in step with the child count.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.ArrayList;

/**
 * A horizontally paged container: pages are measured to the padded size and laid out side by side;
 * a horizontal drag scrolls them and the release snaps to a page. Page content is lazy: once
 * {@link #setDataIsReady()} was called, {@link #invalidatePageData()} runs {@link #syncPages()} and
 * then {@link #syncPageItems(int, boolean)} for each page.
 */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Marks that no snap is running; getNextPage then falls back to mCurrentPage.
     */
    protected static final int INVALID_PAGE = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int PAGE_SNAP_DURATION = 550;

    protected int mCurrentPage;
    /**
     * Target of the running snap: set by snapToPage, cleared when computeScroll sees the scroller
     * finished or by invalidatePageData.
     */
    protected int mNextPage = INVALID_PAGE;
    /**
     * Negative means the gap between pages equals the horizontal padding (see getPageStep).
     */
    protected int mPageSpacing = -1;
    protected int mCellCountX;
    protected int mCellCountY;
    protected int mPageLayoutPaddingLeft;
    protected int mPageLayoutPaddingTop;
    protected int mPageLayoutPaddingRight;
    protected int mPageLayoutPaddingBottom;
    protected boolean mFadeInAdjacentScreens = true;
    protected boolean mCenterPagesVertically = true;
    protected boolean mForceDrawAllChildrenNextFrame;
    protected int[] mTempVisiblePagesRange = new int[2];
    /**
     * One flag per page, true until invalidatePageData has synced that page's items.
     */
    protected ArrayList<Boolean> mDirtyPageContent = new ArrayList<Boolean>();

    protected Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mDownMotionX;
    private float mLastMotionX;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private boolean mIsDataReady;
    private boolean mIsPageMoving;
    private PageIndicator mPageIndicator;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnHierarchyChangeListener(this);
        init();
    }

    protected void init() {
        mScroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        // Four times the platform minimum, so a slow release settles on the page nearest the
        // centre instead of moving on.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public abstract void syncPages();

    public abstract void syncPageItems(int page, boolean immediate);

    protected boolean isDataReady() {
        return mIsDataReady;
    }

    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    public void invalidatePageData() {
        invalidatePageData(-1, false);
    }

    /**
     * Rebuilds all pages: stops any scroll, lets syncPages recreate the page views, marks each
     * dirty, optionally moves to the clamped currentPage, then fills each page through
     * syncPageItems and clears its flag. Before setDataIsReady it returns without building
     * anything.
     */
    protected void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        if (!mIsDataReady) {
            return;
        }
        mScroller.forceFinished(true);
        mNextPage = INVALID_PAGE;
        syncPages();
        mDirtyPageContent.clear();
        for (int i = 0; i < getPageCount(); i++) {
            mDirtyPageContent.add(true);
        }
        // A negative value, as the no-argument overload passes, keeps the current page.
        if (currentPage > -1) {
            setCurrentPage(Math.min(getPageCount() - 1, currentPage));
        }
        for (int i = 0; i < getPageCount(); i++) {
            syncPageItems(i, immediateAndOnly);
            mDirtyPageContent.set(i, false);
        }
        requestLayout();
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    protected int indexToPage(int index) {
        return index;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
    }

    public boolean isPageMoving() {
        return mIsPageMoving;
    }

    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        requestLayout();
    }

    public void setCurrentPage(int currentPage) {
        mScroller.forceFinished(true);
        if (getPageCount() == 0) {
            return;
        }
        // Clamped into 0..count-1, e.g. 5 with three pages becomes 2, and scrolled there at once
        // without animation.
        mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        scrollTo(getScrollForPage(mCurrentPage), 0);
        updatePageIndicator();
        invalidate();
    }

    /**
     * Pixel distance between the left edges of neighbouring pages. Example: width 1080, padding 40
     * per side, spacing -1 gives 1000 + 80 = 1080.
     */
    protected int getPageStep() {
        int spacing = mPageSpacing < 0 ? getPaddingLeft() + getPaddingRight() : mPageSpacing;
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + spacing;
    }

    protected int getScrollForPage(int index) {
        return index * getPageStep();
    }

    public int getPageNearestToCenterOfScreen() {
        int step = getPageStep();
        if (getPageCount() == 0 || step <= 0) {
            return -1;
        }
        // Adding half a step before integer division picks the page whose centre is nearest: step
        // 1080 and scrollX 600 give (600 + 540) / 1080 = 1.
        int page = (getScrollX() + step / 2) / step;
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    protected void getVisiblePages(int[] range) {
        // The step is kept at least 1 so the divisions cannot be by zero; e.g. step 1080, width
        // 1080, scrollX 600 gives range 0..1.
        int step = Math.max(1, getPageStep());
        range[0] = Math.max(0, getScrollX() / step);
        range[1] = Math.min(getPageCount() - 1, (getScrollX() + getMeasuredWidth() - 1) / step);
    }

    protected boolean shouldDrawChild(View child) {
        return child.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the sizes in the specs whatever their mode, and each page gets exactly that size
        // minus padding, never below zero.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int step = getPageStep();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getPageAt(i);
            int left = getPaddingLeft() + i * step;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // The scroll is re-snapped to the current page only at rest (no animation, no drag), so a
        // layout during a drag or snap does not make it jump; mCurrentPage is clamped in case
        // pages were removed.
        if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST && getPageCount() > 0) {
            mCurrentPage = Math.min(mCurrentPage, getPageCount() - 1);
            scrollTo(getScrollForPage(mCurrentPage), 0);
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position, reports the screen centre to
        // screenScrolled and asks for another frame; the first call after it stops ends the snap.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            screenScrolled(getScrollX() + getMeasuredWidth() / 2);
            postInvalidateOnAnimation();
        } else if (mNextPage != INVALID_PAGE) {
            mNextPage = INVALID_PAGE;
            pageEndMoving();
        }
    }

    protected void screenScrolled(int screenCenter) {
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, 0, PAGE_SNAP_DURATION);
    }

    protected void snapToPage(int whichPage, int velocity, int duration) {
        if (getPageCount() == 0) {
            return;
        }
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        // mCurrentPage is set when the animation starts, so the indicator and getCurrentPage
        // report the target at once.
        int delta = getScrollForPage(whichPage) - getScrollX();
        mNextPage = whichPage;
        mCurrentPage = whichPage;
        pageBeginMoving();
        // The delta was taken from the view's scroll, which aborting does not change, so the new
        // animation starts where the view is.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        updatePageIndicator();
        invalidate();
    }

    private void pageBeginMoving() {
        // The flag makes onPageBeginMoving and onPageEndMoving run once per movement, even when a
        // drag flows into a snap.
        if (!mIsPageMoving) {
            mIsPageMoving = true;
            onPageBeginMoving();
        }
    }

    private void pageEndMoving() {
        if (mIsPageMoving) {
            mIsPageMoving = false;
            onPageEndMoving();
        }
    }

    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionX = mLastMotionX = ev.getX();
                // A down that lands while a snap still runs intercepts at once, so the touch grabs
                // the moving pages.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST && Math.abs(ev.getX() - mDownMotionX) > mTouchSlop) {
                    startScrolling(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return mTouchState == TOUCH_STATE_SCROLLING;
    }

    private void startScrolling(MotionEvent ev) {
        mTouchState = TOUCH_STATE_SCROLLING;
        // The last X restarts here, so the slop distance already moved is not applied as a jump by
        // the first scrollBy.
        mLastMotionX = ev.getX();
        pageBeginMoving();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps the parent from taking the rest of this horizontal gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getPageCount() == 0) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownMotionX = mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST && Math.abs(ev.getX() - mDownMotionX) > mTouchSlop) {
                    startScrolling(ev);
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // A finger moving left scrolls forward: last X 500 and new X 480 give
                    // scrollBy(20).
                    scrollBy((int) (mLastMotionX - ev.getX()), 0);
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    int page = getPageNearestToCenterOfScreen();
                    // A fast fling moves at least one page from mCurrentPage in its direction:
                    // positive (rightward) velocity goes back, negative goes forward; snapToPage
                    // clamps the result. On page 2, nearest page 2, a leftward fling gives max(2,
                    // 3) = 3.
                    if (Math.abs(velocityX) > mMinFlingVelocity) {
                        page = velocityX > 0 ? Math.min(page, mCurrentPage - 1) : Math.max(page, mCurrentPage + 1);
                    }
                    snapToPage(page);
                }
                releaseTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    snapToPage(getPageNearestToCenterOfScreen());
                }
                releaseTouch();
                break;
        }
        return true;
    }

    private void releaseTouch() {
        // Back to rest; onTouchEvent obtains a new tracker on the next event.
        mTouchState = TOUCH_STATE_REST;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPageIndicator(false);
    }

    /** Finds the page indicator beside this view and shows one dot a page. */
    protected void setPageIndicator(boolean fadeInDot) {
        // The indicator is looked up in the parent's subtree until found, then reused; without
        // one, updates are skipped.
        if (mPageIndicator == null && getParent() instanceof View) {
            View indicator = ((View) getParent()).findViewById(R.id.page_indicator);
            if (indicator instanceof PageIndicator) {
                mPageIndicator = (PageIndicator) indicator;
            }
        }
        updatePageIndicator();
    }

    public PageIndicator getPageIndicator() {
        return mPageIndicator;
    }

    protected void updatePageIndicator() {
        if (mPageIndicator != null) {
            mPageIndicator.setPages(getPageCount(), mCurrentPage);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        onChildViewAdded(child);
    }

    protected void onChildViewAdded(View child) {
        updatePageIndicator();
        invalidate();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // A removal can leave mCurrentPage past the end; with zero pages the min gives -1 and the
        // max raises it to 0.
        mCurrentPage = Math.max(0, Math.min(mCurrentPage, getPageCount() - 1));
        updatePageIndicator();
        invalidate();
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Pages added without params fill the parent; onMeasure sizes them exactly in any case.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
