package com.zentelin.iphone.launcher.diytheme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * DIY theme files: each DIY theme is a folder under FileUtil.THEME_FILE_PATH named after it. Also
 * keeps the last icon pack and decoration configs of the store's server with their "version".
 */
public final class DIYUtils {
    /**
     * These strings name both the stored JSON and, with "_version" added, the stored version.
     * Renaming them loses what is kept.
     */
    private static final String ICON_PACK = "diy_icon_pack_config";
    private static final String DECORATE = "diy_decorate_config";

    private DIYUtils() {
    }

    /** Deletes the file or the folder with all it holds. */
    public static void delete(File file) {
        // Takes a file or a folder by path; a folder goes with its contents.
        FileUtil.deleteFolder(file.getPath());
    }

    public static boolean checkLocalDIYThemeExists(String themeName) {
        // themeName is appended to THEME_FILE_PATH as is. A plain file of that name does not count
        // as a theme.
        return new File(FileUtil.THEME_FILE_PATH + themeName).isDirectory();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The config's "version", 0 when it has none. */
    private static int version(String json) {
        try {
            // optInt gives 0 when "version" is missing or not a number, and bad JSON also gives 0.
            return new JSONObject(json).optInt("version");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static int getIconPackVersion(Context context) {
        // The version is kept under its own key, apart from the JSON, and is written by a separate
        // call, so the two are set independently.
        return prefs(context).getInt(ICON_PACK + "_version", 0);
    }

    public static int getIconPackVersion(String json) {
        return version(json);
    }

    public static void saveIconPackVersion(Context context, int version) {
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        prefs(context).edit().putInt(ICON_PACK + "_version", version).commit();
    }

    public static void saveOnLineIconPackConfig(String json) {
        // Uses the application context, so no Context has to be passed in.
        prefs(LauncherApplication.getContext()).edit().putString(ICON_PACK, json).commit();
    }

    /** The icon pack config kept last, or null. */
    public static String getOnLineIconPackConfig() {
        return prefs(LauncherApplication.getContext()).getString(ICON_PACK, null);
    }

    public static int getDecorateVersion(Context context) {
        return prefs(context).getInt(DECORATE + "_version", 0);
    }

    public static int getDecorateVersion(String json) {
        return version(json);
    }

    public static void saveDecorateVersion(Context context, int version) {
        prefs(context).edit().putInt(DECORATE + "_version", version).commit();
    }

    public static void saveOnLineDecorateConfig(String json) {
        prefs(LauncherApplication.getContext()).edit().putString(DECORATE, json).commit();
    }

    /** The decoration config kept last, or null. */
    public static String getOnLineDecorateConfig() {
        return prefs(LauncherApplication.getContext()).getString(DECORATE, null);
    }
}
