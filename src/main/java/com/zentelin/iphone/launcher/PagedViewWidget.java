/*
 * Shows a tile's preview and name and detects a short press. A down posts a check that, after 120
 * ms, tells the listener and makes this tile the shared short-press target, provided no tile is
 * the target yet. The up or cancel removes a pending check and, if the press fired, tells the
 * listener to clean up.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * A tile of a paged view: a preview image over a name. Held down a moment (a short press), it
 * tells its listener, one tile at a time, until the touch ends.
 */
public class PagedViewWidget extends LinearLayout {
    private static final int SHORT_PRESS_TIMEOUT = 120;
    /**
     * Shared by every tile, so no other tile's short press fires until resetShortPressTarget
     * clears it; within this class only that method sets it back to null.
     */
    private static PagedViewWidget sShortPressTarget;

    /** Told of a short press on a tile and of the end of its touch. */
    interface ShortPressListener {
        void onShortPress(android.view.View v);

        void cleanUpShortPress();
    }

    ShortPressListener mShortPressListener;
    private boolean mShortPressTriggered;
    private final Runnable mCheckForShortPress = new Runnable() {
        @Override
        public void run() {
            // Checked again when the delay ends, because another tile may have become the target
            // since this down.
            if (sShortPressTarget == null && mShortPressListener != null) {
                mShortPressListener.onShortPress(PagedViewWidget.this);
                sShortPressTarget = PagedViewWidget.this;
                mShortPressTriggered = true;
            }
        }
    };

    public PagedViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void resetShortPressTarget() {
        sShortPressTarget = null;
    }

    void applyPreview(FastBitmapDrawable preview) {
        ((ImageView) findViewById(R.id.widget_preview)).setImageDrawable(preview);
    }

    void setWidgetNameColor(int color) {
        ((TextView) findViewById(R.id.widget_name)).setTextColor(color);
    }

    void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, int[] span, WidgetPreviewLoader loader) {
        ((TextView) findViewById(R.id.widget_name)).setText(info.loadLabel(getContext().getPackageManager()));
    }

    void applyFromResolveInfo(PackageManager pm, ResolveInfo info, WidgetPreviewLoader loader) {
        ((TextView) findViewById(R.id.widget_name)).setText(info.loadLabel(pm));
    }

    void applyFromLauncherAppWidgetInfo(LauncherAppWidgetInfo info, WidgetPreviewLoader loader) {
        int title = LauncherKKWidgetHost.getWidgetTitle(info);
        // A resource id of 0 names no string, so the name is left as it was.
        if (title != 0) {
            ((TextView) findViewById(R.id.widget_name)).setText(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still updates pressed state and clicks; returning true keeps this tile
        // receiving the rest of the gesture, which the up and cancel branch needs.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (sShortPressTarget == null) {
                    postDelayed(mCheckForShortPress, SHORT_PRESS_TIMEOUT);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mCheckForShortPress);
                if (mShortPressTriggered) {
                    mShortPressTriggered = false;
                    if (mShortPressListener != null) {
                        mShortPressListener.cleanUpShortPress();
                    }
                }
                break;
        }
        return true;
    }
}
