/*
 * Builds the hosted view for one app widget id and provider info through the launcher's gesture
 * widget host, then adds it as this layout's only child so the widget can be shown as a view on
 * its own.
 */
package com.zentelin.iphone.launcher.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.widget.LinearLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Launcher;

/**
 * Viewgroup holding a single hosted app widget view on a grey background
 */
public final class AlertWidgetView extends LinearLayout {
    private Launcher mLauncher;
    private AppWidgetHost mAppWidgetHost;

    private int mExpandDuration;
    private int mState;
    public AlertWidgetView(Context context, int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
        super(context);
        mState = -1;
        // The context must be the Launcher activity itself; any other context makes this cast
        // throw ClassCastException.
        this.mLauncher = (Launcher)context;
        this.mAppWidgetHost = this.mLauncher.getGestureWidgetHost();
        this.mExpandDuration = this.getResources().getInteger(R.integer.config_folderAnimDuration);
        addView(this.mAppWidgetHost.createView(this.mLauncher, appWidgetId, appWidgetInfo));
        setBackgroundColor(0xffaaaaaa);
    }
}
