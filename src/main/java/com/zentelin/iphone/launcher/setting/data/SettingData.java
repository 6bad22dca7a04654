package com.zentelin.iphone.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The launcher's settings, kept in the default SharedPreferences. Each getter reads the key its
 * setter writes; a "...Default" key holds the value a setting falls back to.
 */
public final class SettingData {
    static final String DEFAULT_SUFFIX = "pref_default_size";
    static final String KEY_DESKTOP_GRID_ROW = "pref_desktop_grid_row_size";
    static final String KEY_DESKTOP_GRID_COLUMN = "pref_desktop_grid_cloumn_size";
    static final String KEY_DOCK_ICON_NUM = "pref_dock_icon_num";

    private SettingData() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static int getDesktopGridRowDefault(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_GRID_ROW + DEFAULT_SUFFIX,
                context.getResources().getInteger(R.integer.config_desktop_grid_new_row));
    }

    public static void setDesktopGridRowDefault(Context context, int rows) {
        putInt(context, KEY_DESKTOP_GRID_ROW + DEFAULT_SUFFIX, rows);
    }

    public static int getDesktopGridRow(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_GRID_ROW, getDesktopGridRowDefault(context));
    }

    public static void setDesktopGridRow(Context context, int rows) {
        putInt(context, KEY_DESKTOP_GRID_ROW, rows);
    }

    public static int getDesktopGridColumnDefault(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_GRID_COLUMN + DEFAULT_SUFFIX,
                context.getResources().getInteger(R.integer.config_desktop_grid__new_column));
    }

    public static void setDesktopGridColumnDefault(Context context, int columns) {
        putInt(context, KEY_DESKTOP_GRID_COLUMN + DEFAULT_SUFFIX, columns);
    }

    public static int getDesktopGridColumn(Context context) {
        return prefs(context).getInt(KEY_DESKTOP_GRID_COLUMN, getDesktopGridColumnDefault(context));
    }

    public static void setDesktopGridColumn(Context context, int columns) {
        putInt(context, KEY_DESKTOP_GRID_COLUMN, columns);
    }

    public static int getDockIconNum(Context context) {
        return prefs(context).getInt(KEY_DOCK_ICON_NUM, context.getResources().getInteger(R.integer.config_dock_icon_num));
    }

    public static void setDockIconNum(Context context, int num) {
        putInt(context, KEY_DOCK_ICON_NUM, num);
    }

    /** Stores the default of each setting that has no value yet. */
    public static void writeDefaults(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains(KEY_DOCK_ICON_NUM)) {
            editor.putInt(KEY_DOCK_ICON_NUM, getDockIconNum(context));
        }
        editor.commit();
    }
}
