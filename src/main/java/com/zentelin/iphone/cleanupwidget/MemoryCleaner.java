package com.zentelin.iphone.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import com.zentelin.iphone.launcher.LauncherApplication;

/** Memory figures of the device, from the ActivityManager. */
public final class MemoryCleaner {
    private MemoryCleaner() {
    }

    /** Free memory of the device in bytes. */
    public static long getAvailableMemory() {
        // Uses the application context from LauncherApplication.
        return getAvailableMemory(LauncherApplication.getContext());
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    // Cleaning

    /** Total memory of the device in bytes. */
    public static long getTotalMemory() {
        // totalMem is in bytes and needs API 16 or later.
        return memoryInfo(LauncherApplication.getContext()).totalMem;
    }

    /** Kills the background processes of the other running apps. */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; then nothing is killed.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process can carry several packages, and each is killed in turn, so a package may
            // be passed more than once.
            for (String pkg : process.pkgList) {
                // This app's own package is never killed.
                if (!pkg.equals(context.getPackageName())) {
                    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
                    // leaves foreground processes running.
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
