/*
 * Stand-in for the offer SDK's reporter (outside code, not served): reports are dropped.
 */
package com.charging.model;

import android.content.Context;

public final class OfferReporter {

    private static OfferReporter sInstance;

    private OfferReporter() {
    }

    public static synchronized OfferReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OfferReporter();
        }
        return sInstance;
    }

    public void report(String key, String value, String label) {
    }
}
