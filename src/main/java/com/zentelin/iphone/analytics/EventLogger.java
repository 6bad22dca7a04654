package com.zentelin.iphone.analytics;

import android.content.Context;

/** Analytics events of the launcher. No analytics service is used: every event is dropped. */
public final class EventLogger {
    private EventLogger() {
    }

    /**
     * No argument is read in any method here, so null events or contexts are harmless.
     */
    public static void logEvent(Context context, String event) {
    }

    public static void logEvent(Context context, String event, String value) {
    }

    public static void logEventWithParam(Context context, String event, String param) {
    }
}
