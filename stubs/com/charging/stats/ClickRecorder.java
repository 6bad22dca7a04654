/*
 * Stand-in for the offer SDK's click statistics (outside code, not served): clicks are dropped.
 */
package com.charging.stats;

import android.content.Context;

public final class ClickRecorder {

    private static ClickRecorder sInstance;

    private ClickRecorder() {
    }

    public static synchronized ClickRecorder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClickRecorder();
        }
        return sInstance;
    }

    public void recordClick(String itemId, int source) {
    }
}
