package com.zentelin.iphone.launcher.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Process helpers. */
public final class OsUtil {
    private OsUtil() {
    }

    /** The name of the running process with the pid, or null when there is none. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; that is treated like an empty list, and the pid
        // then gives null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Pids are unique among running processes, so the first match is the answer.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
