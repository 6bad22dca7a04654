/*
 * Builds one plain-text block from the static Build fields, the app's version name and the default
 * locale, and keeps no state.
 */
package com.zentelin.iphone.launcher.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/** Facts about the device, for the feedback mail. */
public final class PhoneInfo {
    private PhoneInfo() {
    }

    public static String getUserSystemInfo(Context context) {
        // Two blank lines and a dashed rule set the block apart from text before it; each fact
        // follows on its own labeled line.
        return "\n\n----\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp version: " + AppUtil.getVersionName(context)
                + "\nLanguage: " + Locale.getDefault() + "\n";
    }
}
