/*
 * Runs event tracking off the caller's thread by handing a TrackEventTask to the shared
 * TaskExecutor.
 */
package com.zentelin.iphone.premium;

import android.content.Context;
import android.text.TextUtils;

import com.zentelin.iphone.common.TaskExecutor;
import com.lib.ch.ChargingVersionService;

public final class EventTracker {
    public static void trackEvent(Context context, String packageName, String action, long paramLong, int paramInt) {
        // The first argument is compared with "app_open". A match is dropped while app-open
        // reporting is disabled. Every other event is always queued.
        if (TextUtils.equals("app_open", packageName) && !ChargingVersionService.isAppOpenReportEnabled(context)) {
            // "app_open" is only tracked when enabled
        } else {
            TaskExecutor.execute(new TrackEventTask(packageName, context, action, paramLong, paramInt));
        }
    }
}
