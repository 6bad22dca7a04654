/*
 * Stand-in for the charging SDK (outside code, not served): nothing to initialise, the SDK is off.
 */
package com.charging.util;

import android.content.Context;

public final class ChargingUtil {

    private ChargingUtil() {
    }

    public static void init(Context context) {
    }
}
