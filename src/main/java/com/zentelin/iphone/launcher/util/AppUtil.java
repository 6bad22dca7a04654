package com.zentelin.iphone.launcher.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Helpers about this app and the installed apps. */
public final class AppUtil {
    private AppUtil() {
    }

    private static PackageInfo ownPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = ownPackage(context);
        return info == null ? 0 : info.versionCode;
    }

    /** True when this app was updated from an earlier install rather than installed fresh. */
    public static boolean isOldUser(Context context) {
        PackageInfo info = ownPackage(context);
        return info != null && info.lastUpdateTime > info.firstInstallTime;
    }
}
