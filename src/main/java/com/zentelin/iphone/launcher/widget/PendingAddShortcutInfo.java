package com.zentelin.iphone.launcher.widget;

import android.content.pm.ActivityInfo;

import com.zentelin.iphone.launcher.PendingAddItemInfo;

/** A shortcut-creating activity picked in the edit mode, not placed yet. */
public class PendingAddShortcutInfo extends PendingAddItemInfo {
    public ActivityInfo activityInfo;

    /**
     * Only the activity is kept; itemType and componentName are not set here, unlike
     * PendingAddWidgetInfo.
     */
    public PendingAddShortcutInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }
}
