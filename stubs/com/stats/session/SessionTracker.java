/*
 * Stand-in for a session-tracking SDK (outside code, not served): page visits are dropped.
 */
package com.stats.session;

import android.app.Activity;

public final class SessionTracker {

    private SessionTracker() {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }
}
