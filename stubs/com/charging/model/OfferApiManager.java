/*
 * Stand-in for the offer SDK's server API (outside code, not served): messages are dropped.
 */
package com.charging.model;

import android.content.Context;

public final class OfferApiManager {

    private OfferApiManager() {
    }

    public static void sendMessage(Context context, String a, String b, String c, String d) {
    }
}
