/*
 * Holds one installed theme app for the picker list: its icon, label and package name. ITheme uses
 * the package name to skip duplicates. Only the icon can change, through clearAppIcon.
 */
package com.zentelin.iphone.launcher.theme;

import android.graphics.drawable.Drawable;

public final class ThemeData {

    private Drawable mAppIcon;
    private String mAppName;
    String mPackageName;
    final ITheme theme;

    public ThemeData(ITheme theme, Drawable appIcon, String appName, String packageName) {
        this.theme = theme;
        this.mAppIcon = appIcon;
        this.mAppName = appName;
        this.mPackageName = packageName;
    }

    public final Drawable getAppIcon() {
        return mAppIcon;
    }

    public final String getAppName() {
        return mAppName;
    }

    public final String getPackageName() {
        return mPackageName;
    }

    /** Drops the icon. */
    public final void clearAppIcon() {
        // After this, getAppIcon returns null, and QueryLauncherThemeAdapter then shows the row
        // without an icon.
        this.mAppIcon = null;
    }
}
