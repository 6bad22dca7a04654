/*
 * Loading operations for the DIY theme screen: two network fetches that report through a listener,
 * plus a synchronous wallpaper list read.
 */
package com.zentelin.iphone.launcher.diytheme.model;

import android.widget.ProgressBar;

import java.util.List;

public interface IDIYThemeBiz {
    void getThemeIcon(OnLoadDataListener loadDataListener, ProgressBar progressBar, Runnable runnable);

    void getDecorate(OnLoadDataListener onLoadDataListener, ProgressBar progressBar, Runnable runnable);

    List getWallpaper();
}
