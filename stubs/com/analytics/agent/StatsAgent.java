/*
 * Stand-in for an analytics SDK (outside code, not served): events and page visits are dropped.
 */
package com.analytics.agent;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public final class StatsAgent {

    private StatsAgent() {
    }

    public static void onEvent(Context context, String event, Map params) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
