package com.welrovan.sidebar.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Converts dp sizes to pixels for the given display. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(float dp, DisplayMetrics dm) {
        // Rounds to the nearest pixel: at density 1.5, 10 dp is 15 px and 1.3 dp is 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
    }
}
