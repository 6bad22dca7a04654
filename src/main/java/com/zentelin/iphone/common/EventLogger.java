package com.zentelin.iphone.common;

import android.content.Context;

/**
 * The premium screens' name for the launcher's analytics; every call goes on to
 * com.zentelin.iphone.analytics.EventLogger.
 */
public final class EventLogger {

    private EventLogger() {
    }

    /**
     * Arguments are passed on unchanged. logEventWithParam has no forwarder here.
     */
    public static void logEvent(Context context, String event) {
        com.zentelin.iphone.analytics.EventLogger.logEvent(context, event);
    }

    public static void logEvent(Context context, String event, String value) {
        com.zentelin.iphone.analytics.EventLogger.logEvent(context, event, value);
    }
}
