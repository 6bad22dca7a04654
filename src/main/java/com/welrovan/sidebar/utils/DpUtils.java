package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.zentelin.iphone.launcher.util.GestureActionUtil;

/** Sizes in pixels for a context: dp conversion and the system (status) bar. */
public final class DpUtils {
    private DpUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DimenUtils.dpToPx(dp, context.getResources().getDisplayMetrics());
    }

    /** Whether the window of the context draws under a translucent status bar. */
    public static boolean hasSystemBar(Context context) {
        // False for any context that is not an Activity, since it has no window to read.
        return context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * Status bar height in pixels, as GestureActionUtil gives it.
     */
    public static int getSystemBarHeight(Context context) {
        return GestureActionUtil.getStatusBarHeight(context);
    }
}
