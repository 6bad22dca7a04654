package com.zentelin.iphone.premium;

import android.content.Context;

/**
 * State of the plain ad popup scheduler, read and written by AdTimerHandler and AdStateUpdater.
 */
class AdStateScheduler {
    Context appContext;
    /**
     * Holds one of the AdState values, starting at IDLE.
     */
    int state = AdState.IDLE;

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS.
     */
    static void savePopupSuccessTime(Context context) {
        // Asynchronous write of the current time under the popup key.
        context.getSharedPreferences("charging_version_name", 4).edit()
                .putLong("pref_fb_ad_popup_suc_time", System.currentTimeMillis()).apply();
    }
}
