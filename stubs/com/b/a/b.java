/*
 * Stand-in for an obfuscated page-tracking analytics SDK (com.b.a.b; outside code, not served):
 * a() is called on pause, b() on resume. Page visits are dropped.
 */
package com.b.a;

import android.content.Context;

public final class b {

    private b() {
    }

    /** Page paused. */
    public static void a(Context context) {
    }

    /** Page resumed. */
    public static void b(Context context) {
    }
}
