/*
 * Stand-in for the charging-lock SDK's manager (outside code, not served). The charging screen is
 * off: init/release/onBrowserStart do nothing and the user-state callback is only kept.
 * isRooted does the real check: an su binary in one of the usual system paths.
 */
package com.charging.core;

import android.content.Context;

import java.io.File;

public final class ChargingManager {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su" };

    private static ChargingManager sInstance;

    private UserStateCallback callback;

    private ChargingManager() {
    }

    public static synchronized ChargingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChargingManager();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public void setUserStateCallback(UserStateCallback callback) {
        this.callback = callback;
    }

    public void release() {
    }

    public void onBrowserStart() {
    }

    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
