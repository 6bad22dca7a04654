/*
 * Lays out clickable tab items side by side, each half the screen wide, and marks one of them as
 * selected.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ThemeTab extends LinearLayout {

    private Context mContext;

    public ThemeTab(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ThemeTab(Context context, AttributeSet set) {
        super(context, set);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
    }

    public final void addTab(int position, String title, OnClickListener listener) {
        ThemeTabItem themeTabItem = new ThemeTabItem(mContext,position,title);
        themeTabItem.setOnClickListener(listener);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Each tab is half the screen width, so two tabs fill the row. On a 1080-pixel display
        // each is 540 wide, and a third would extend past the edge.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        addView(themeTabItem, new LayoutParams(screenWidth / 2, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the child at tabPosition is selected; an out-of-range position deselects them all.
     */
    public final void setCurrentTab(int tabPosition) {
        for (int j = 0;j < getChildCount();j++) {
            View childView = getChildAt(j);
            if (j == tabPosition) {
                childView.setSelected(true);
            } else {
                childView.setSelected(false);
            }
        }
    }
}
