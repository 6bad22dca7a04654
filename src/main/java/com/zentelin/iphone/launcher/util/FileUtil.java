package com.zentelin.iphone.launcher.util;

import java.io.File;

/** File helpers. */
public final class FileUtil {
    private FileUtil() {
    }

    /** True when the path names an existing file; null and "" name none. */
    public static boolean isExistsFile(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
