package com.zentelin.iphone.launcher.desktop;

import android.content.Context;
import android.content.SharedPreferences;

/** The icons set for apps in the app drawer, by package and activity class. */
public final class ChangeIconPreference {
    private static ChangeIconPreference sInstance;
    private final SharedPreferences mPrefs;

    private ChangeIconPreference(Context context) {
        mPrefs = context.getSharedPreferences("change_icon", Context.MODE_PRIVATE);
    }

    public static synchronized ChangeIconPreference getInstance(Context context) {
        if (sInstance == null) {
            // The instance outlives every activity, so it keeps only the application context.
            sInstance = new ChangeIconPreference(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The key of the icon set for the app's activity, or null while it has its own. */
    public String getValue(String packageName, String className) {
        // The key is the package and the class joined by "/"; an app with no stored key gives
        // null.
        return mPrefs.getString(packageName + "/" + className, null);
    }
}
