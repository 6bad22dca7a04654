/*
 * Hands each message unchanged to the platform log at debug priority, under the caller's tag.
 */
package com.zentelin.iphone.launcher.util;

import android.util.Log;

/** Debug logging. */
public final class Slog {
    private Slog() {
    }

    public static void logdebug(String tag, String message) {
        Log.d(tag, message);
    }
}
