/*
 * Stand-in for a page-tracking analytics SDK (outside code, not served): onPause() is called on
 * pause, onResume() on resume. Page visits are dropped.
 */
package com.b.a;

import android.content.Context;

public final class PageTracker {

    private PageTracker() {
    }

    /** Page paused. */
    public static void onPause(Context context) {
    }

    /** Page resumed. */
    public static void onResume(Context context) {
    }
}
