package com.zentelin.iphone.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;

import com.zentelin.iphone.launcher.LauncherApplication;

/** Memory figures of the device, from the ActivityManager, and the clean that frees memory. */
public final class MemoryCleaner {
    private MemoryCleaner() {
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /** Free memory of the device in bytes. */
    public static long getAvailableMemory() {
        return getAvailableMemory(LauncherApplication.getContext());
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** All the memory of the device in bytes. */
    public static long getTotalMemory() {
        return memoryInfo(LauncherApplication.getContext()).totalMem;
    }

    /** Ends the background processes of every running app but this one. */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String pkg : process.pkgList) {
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
