package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/** Window helpers. */
public final class UiUtils {
    private UiUtils() {
    }

    /** Colours the status bar (API 21 and later; earlier systems keep theirs). */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds, or the colour set below has no
            // effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Height of the system navigation bar in pixels, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        // Looked up by name among the platform's resources. An id of 0 means the platform has no
        // such dimension.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
