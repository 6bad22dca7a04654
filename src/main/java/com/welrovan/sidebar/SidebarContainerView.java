package com.welrovan.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The sidebar panel shown behind the desktop: a vertical list of cards, dark in night mode.
 * Its cards (the holders of com.welrovan.sidebar.holder) are not built yet.
 */
public class SidebarContainerView {
    public static boolean isInitialized;

    private final LinearLayout mContentView;

    public SidebarContainerView(Context context, boolean nightMode) {
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        isInitialized = true;
    }

    public View getContentView() {
        return mContentView;
    }

    public void onOpen() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void onClose() {
        mContentView.setVisibility(View.INVISIBLE);
    }

    public void destroy(Context context) {
        mContentView.removeAllViews();
        isInitialized = false;
    }
}
