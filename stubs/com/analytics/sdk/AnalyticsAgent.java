/*
 * Stand-in for an analytics SDK (outside code, not served): events are dropped.
 */
package com.analytics.sdk;

import android.content.Context;

import java.util.HashMap;

public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void onEvent(Context context, String event, HashMap<String, String> params) {
    }
}
