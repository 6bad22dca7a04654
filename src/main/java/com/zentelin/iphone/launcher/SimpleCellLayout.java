/*
 * Lays out one page of app icons as a fixed grid of equal cells, sized by orientation and the
 * tablet flag. syncPageItems takes the page's slice of the owner's list, makes one view per app
 * and gives it a row-major cellX/cellY. onMeasure turns those cells into pixel positions stored in
 * LayoutParams, and onLayout places the children there, shifted to centre the grid across the
 * page. The constructor that is used fixes the mode: a SimpleHideAppsView owner yields launchable
 * icons, while a SimpleAllAppsView owner yields checkable items.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Set;

/**
 * One page of the picker, or of the hidden apps; it shows the slice of the parent's mApps (mShowApps)
 * that belongs to its page index.
 */
final class SimpleCellLayout extends ViewGroup implements Page{
    
    private SimpleAllAppsView mParent;
    private SimpleHideAppsView mHideParent;
    private int mCellCountX;
    private int mCellCountY;
    private int mCellHeight;
    private int mCellWidth;
    private int mHeightGap;
    private int mWidthGap;
    
    public SimpleCellLayout(Context context, SimpleAllAppsView parent) {   
        super(context);
        mParent = parent;       
        Resources res = context.getResources();
        mCellWidth = res.getDimensionPixelSize(com.ilauncher.ios11.iphone.theme.R.dimen.apps_select_cell_width);
        mCellHeight = res.getDimensionPixelSize(com.ilauncher.ios11.iphone.theme.R.dimen.apps_select_cell_height);
        mHeightGap = res.getDimensionPixelSize(com.ilauncher.ios11.iphone.theme.R.dimen.apps_select_icon_gap);
        // Gaps are equal across and down.
        mWidthGap = mHeightGap;
        
        int columnCount = 4;
        int rowCount = 4;
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape){
            columnCount = 4;
            rowCount = 3;
        }
        
        if (getResources().getBoolean(com.ilauncher.ios11.iphone.theme.R.bool.is_tablet)){
            columnCount = 7;
            rowCount = 4;
        }
        // X gets columnCount and Y gets rowCount, so in landscape there are 4 columns by 3 rows,
        // and on the home variant 7 columns by 4 rows.
        mCellCountX = columnCount;
        mCellCountY = rowCount;
    }

    /** A page of the hidden apps: their icons, which open them; no check marks. */
    public SimpleCellLayout(Context context, SimpleHideAppsView parent) {
        // The cast selects the picker constructor with a null owner, so mParent stays null and
        // syncPageItems must take the hidden-apps branch, which it does because mHideParent is
        // then set.
        this(context, (SimpleAllAppsView) null);
        mHideParent = parent;
    }

    /** How many apps a page holds. */
    final int getPageCapacity() {
        // 16 on a 4x4 grid, 12 in landscape (4x3), 28 on a tablet (7x4).
        return mCellCountX * mCellCountY;
    }
    
    //检查LayoutParams的合法性
    protected final boolean checkLayoutParams(ViewGroup.LayoutParams params){
      // Anything else added is turned into this type by generateLayoutParams(source), with
      // cellX/cellY at 0.
      return params instanceof LayoutParams;
    }
  
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs){
      return new LayoutParams(getContext(), attrs);
    }
    
    protected final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source){
      return new LayoutParams(source);
    }
    
    //得到当前页面显示了多少个item
    public final int getPageChildCount(){
        return super.getChildCount();
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {
      // Width the grid itself needs: padding plus each cell and gap, less the trailing gap.
      int width = getPaddingLeft() + getPaddingRight() + mCellCountX * (mCellWidth + mWidthGap) - mWidthGap;
      // Half of the spare width is added to every child, which centres the grid. With a measured
      // width of 1000, no padding and four 200px cells with 20px gaps, the grid is 860 and FixX is
      // 70.
      int FixX = (getMeasuredWidth() - width) / 2;
      
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++){
          View childView = getChildAt(i);   
          if (childView.getVisibility() == View.GONE){
              continue;
          }
          LayoutParams layoutParams = (LayoutParams)childView.getLayoutParams();
          int childleft = layoutParams.x + FixX;
          int childTop = layoutParams.y;
          childView.layout(childleft, childTop, childleft + layoutParams.width, childTop + layoutParams.height);
      }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
       int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
       int withSpec = MeasureSpec.getSize(widthMeasureSpec);
       int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
       int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
       // Cells have fixed pixel sizes, so this layout needs a bounded size.
       if ((modeWidth == MeasureSpec.UNSPECIFIED) || (modeHeight == MeasureSpec.UNSPECIFIED)){
             throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
       }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        if (modeWidth == MeasureSpec.AT_MOST) // AT_MOST 时用作wrap_content
        {
            // Height is also replaced by the wrap size whenever the width mode is AT_MOST,
            // whatever the height mode; with EXACTLY the given sizes stand.
            withSpec = paddingLeft + paddingRight + mCellCountX * mCellWidth + (mCellCountX - 1) * mWidthGap;
            heightSpec = paddingTop + paddingBottom + mCellCountY * mCellHeight + (mCellCountY - 1) * mHeightGap;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
          View child = getChildAt(i);
          LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();
          int childWidth = mCellWidth;
          int childHeight = mCellHeight;
          int childWidthGap = mWidthGap;
          int childHeightGap = mHeightGap;
          int cellX = layoutParams.cellX;
          int cellY = layoutParams.cellY;
          // Children fill their cell less their margins, and this overwrites whatever width and
          // height the params held.
          layoutParams.width = (childWidth - layoutParams.leftMargin - layoutParams.rightMargin);
          layoutParams.height = (childHeight - layoutParams.topMargin - layoutParams.bottomMargin);
          // For cellX 2, 200px cells, 20px gaps, 10px left padding and no margin, x = 2*220 + 10 =
          // 450; y follows the same rule with rows.
          layoutParams.x = (cellX * (childWidth + childWidthGap) + paddingLeft + layoutParams.leftMargin);
          layoutParams.y = (cellY * (childHeightGap + childHeight) + paddingTop + layoutParams.topMargin);
          // Children are measured EXACTLY at their cell size, so their own size requests are
          // ignored.
          child.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(withSpec, heightSpec);
    }


    public final void removeAllViewsOnPage(){
      // Removes children without requesting a layout pass.
      removeAllViewsInLayout();
    }

    public final void requestChildFocus(View child, View focused){
      super.requestChildFocus(child, focused);
      if (child != null)
      {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        // Asks ancestors to scroll the focused child's drawing area into view.
        requestRectangleOnScreen(rect);
      }
    }    

        //界面展现的关键函数
        public final void syncPageItems(int pageIndex){
            // Clears the page first, so re-syncing a page does not stack duplicate views.
            removeAllViewsInLayout();
            int counts = mCellCountX * mCellCountY;
            int startIndex = counts * pageIndex;
            
            List items = mHideParent != null ? mHideParent.mShowApps : mParent.mApps;
            
            // The end index is clamped to the list size. On a 4x4 grid with 35 apps, page 2 runs
            // from 32 to min(48, 35) = 35, so it shows 3 apps.
            int endIndex = Math.min(startIndex + counts, items.size());
            for (int i = startIndex; i < endIndex; i++) {
                AppInfo appInfo = (AppInfo) items.get(i);
                View item;
                if (mHideParent != null) {
                    // Hidden-app icons send both clicks and touches to the owner, which launches
                    // apps and animates presses.
                    BubbleTextView icon = (BubbleTextView) View.inflate(getContext(),
                            com.ilauncher.ios11.iphone.theme.R.layout.application, null);
                    icon.applyFromAppInfo(appInfo);
                    icon.setOnClickListener(mHideParent);
                    icon.setOnTouchListener(mHideParent);
                    item = icon;
                } else {
                    Set selectedApps = mParent.mSelectedApps;
                    AppItemLayout appItemLayout = new AppItemLayout(getContext());
                    Bitmap iconBitmap = appInfo.iconBitmap;
                    appItemLayout.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(iconBitmap), null, null);
                    appItemLayout.setText(appInfo.title);
                    appItemLayout.setOnClickListener(mParent);
                    // The check mark comes from the owner's picks, and the AppInfo tag is what the
                    // owner's onClick reads back.
                    appItemLayout.setChecked(selectedApps.contains(appInfo.componentName));
                    appItemLayout.setTag(appInfo);
                    item = appItemLayout;
                }
                
                int itemIndex = i - startIndex;
                // Row-major placement: item 5 on a 4-column grid goes to cellX 1, cellY 1.
                int x = itemIndex % mCellCountX;
                int y = itemIndex / mCellCountX;
                LayoutParams simpleCellLayoutParams = new LayoutParams(x, y);
                if ((simpleCellLayoutParams.cellX < 0) || (simpleCellLayoutParams.cellX > mCellCountX - 1)
                        || (simpleCellLayoutParams.cellY < 0) || (simpleCellLayoutParams.cellY > mCellCountY - 1))
                    continue;
                addView(item, simpleCellLayoutParams);
            }
        }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams{
        
        //x，y表示ViewGroup中的布局位置,由cellX,cellY计算而来
        int x;
        int y;
        
        //标识位置
        public int cellX;
        public int cellY;
        
        public LayoutParams(){
            super(MATCH_PARENT, MATCH_PARENT);
        }
        
        public LayoutParams(int x, int y){
            super(MATCH_PARENT, MATCH_PARENT);
            cellX = x;
            cellY = y;
        }
        
        public LayoutParams(Context context, AttributeSet attrs){
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source){
            super(source);
        }
      
        public String toString()
        {
            return "(" + cellX + ", " + cellY + ")";
        }
    }
        
}
