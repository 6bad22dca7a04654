package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.widget.RulerView;

/** The app drawer's frame: its pager, the pager's dots and the A-Z ruler beside the lists. */
public class AppsCustomizeTabHost extends FrameLayout {
    RulerView mRulerView;

    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must be in the inflated layout, and the pager's id must belong to an
        // AppsCustomizePagedView, or this cast fails.
        mRulerView = (RulerView) findViewById(R.id.ruler);
        mRulerView.setOnLetterListener((AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content));
    }
}
