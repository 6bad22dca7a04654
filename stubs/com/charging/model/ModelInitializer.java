/*
 * Stand-in for the offer SDK (outside code, not served): nothing to initialise, the SDK is off.
 */
package com.charging.model;

import android.content.Context;

public final class ModelInitializer {

    private ModelInitializer() {
    }

    public static void init(Context context) {
    }
}
