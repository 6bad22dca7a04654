/*
 * Stand-in for the offer SDK's ad statistics (outside code, not served): reports are dropped.
 */
package com.charging.statistics;

import android.content.Context;

public final class AdStatistics {

    private static AdStatistics sInstance;

    private AdStatistics() {
    }

    public static synchronized AdStatistics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdStatistics();
        }
        return sInstance;
    }

    public void report(String id, int event) {
    }
}
