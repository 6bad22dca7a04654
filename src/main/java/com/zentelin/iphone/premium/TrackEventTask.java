package com.zentelin.iphone.premium;

import android.content.Context;

import com.zentelin.iphone.common.EventLogger;

/**
 * Reports one usage event (name, action) in the background through the app's analytics.
 */
final class TrackEventTask implements Runnable {
    private final String event;
    private final Context context;
    private final String action;

    TrackEventTask(String event, Context context, String action, long value, int count) {
        this.event = event;
        this.context = context;
        this.action = action;
    }

    @Override
    public final void run() {
        EventLogger.logEvent(context, event, action);
    }
}
