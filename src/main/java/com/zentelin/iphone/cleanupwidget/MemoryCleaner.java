package com.zentelin.iphone.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;

import com.zentelin.iphone.launcher.LauncherApplication;

/** Memory figures of the device, from the ActivityManager. */
public final class MemoryCleaner {
    private MemoryCleaner() {
    }

    /** Free memory of the device in bytes. */
    public static long getAvailableMemory() {
        Context context = LauncherApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
