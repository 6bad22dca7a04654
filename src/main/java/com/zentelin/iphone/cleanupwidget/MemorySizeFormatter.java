/*
 * Scales bytes by 1024 until the size is under 1024 or reaches TB, then prints one decimal with
 * the US locale so the separator is always a dot.
 */
package com.zentelin.iphone.cleanupwidget;

import java.util.Locale;

/** Writes a size in bytes for people: "512 B", "1.5 KB", "300.0 MB", "2.1 GB". */
public final class MemorySizeFormatter {
    private MemorySizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // 1,572,864 bytes gives 1536.0 KB, then 1.5 MB. Above TB the size stays in TB, for example
        // "2048.0 TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
