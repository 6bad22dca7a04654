package com.zentelin.iphone.launcher.diytheme.util;

import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;

/** DIY theme files: each DIY theme is a folder under FileUtil.THEME_FILE_PATH named after it. */
public final class DIYUtils {
    private DIYUtils() {
    }

    /** Deletes the file or the folder with all it holds. */
    public static void delete(File file) {
        FileUtil.deleteFolder(file.getPath());
    }

    public static boolean checkLocalDIYThemeExists(String themeName) {
        return new File(FileUtil.THEME_FILE_PATH + themeName).isDirectory();
    }
}
