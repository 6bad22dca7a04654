package com.zentelin.iphone.launcher.util;

import android.os.Environment;

import java.io.File;

/** File helpers. */
public final class FileUtil {
    private FileUtil() {
    }

    /** True when the path names an existing file; null and "" name none. */
    public static boolean isExistsFile(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Where downloaded and DIY themes are kept, one folder each. */
    public static String THEME_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/iLauncher/theme/";

    /** Deletes the file or the folder with all it holds. */
    public static void deleteFolder(String path) {
        // Children go first because File.delete fails on a folder that is not empty. listFiles is
        // null for a plain file or a missing path, so those fall straight to the delete. A failure
        // to delete is not reported.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getPath());
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        // The result of delete is dropped, so a missing file or a failed delete goes unnoticed.
        new File(path).delete();
    }

    /** The app's folder on the storage, without a trailing "/" (THEME_FILE_PATH is under it). */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/iLauncher";

    /** Where the pictures cropped for icons are kept. */
    public static String getBasePath() {
        // ROOT_PATH has no trailing "/", so the separator is added here.
        return ROOT_PATH + "/icon";
    }
}
