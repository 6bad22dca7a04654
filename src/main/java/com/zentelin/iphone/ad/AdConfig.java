package com.zentelin.iphone.ad;

import android.content.Context;

/** The configuration handed to the offer SDK at start: the app it runs for. */
public final class AdConfig {
    public final String packageName;

    private AdConfig(String packageName) {
        this.packageName = packageName;
    }

    public static AdConfig create(Context context) {
        // Only the package name of the given context is kept.
        return new AdConfig(context.getPackageName());
    }
}
