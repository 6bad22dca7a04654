/*
 * Reads and writes each free-style widget's settings in one private preferences file, building
 * each key from a prefix and the widget id, so widget 7's count is under "count_7". Every write
 * uses commit, so the value is stored when the call returns. When nothing is stored, reads fall
 * back to style 0, no apps, count 0, size 100, four columns and rows, and names hidden.
 */
package com.zentelin.iphone.widget.freestyle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings of each free-style widget, by widget id: style type, apps (flattened component
 * names, "" for an empty place), app count, size in percent, columns, rows and app names shown.
 * A picked app list is kept as a draft until the settings are saved.
 */
public final class WidgetStorage {
    public static final String EXTRA_NEW_WIDGET = "extra_new_widget";
    public static final String EXTRA_FIRST_SETTING = "extra_first_setting";

    private WidgetStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("free_style_widget", Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int widgetId, int def) {
        return prefs(context).getInt(key + widgetId, def);
    }

    private static void putInt(Context context, String key, int widgetId, int value) {
        // commit writes synchronously and blocks the calling thread until it is done.
        prefs(context).edit().putInt(key + widgetId, value).commit();
    }

    public static int getStyleType(Context context, int widgetId) {
        return getInt(context, "style_", widgetId, 0);
    }

    public static void saveStyleType(Context context, int widgetId, int type) {
        putInt(context, "style_", widgetId, type);
    }

    public static ArrayList getAppList(Context context, int widgetId, boolean draft) {
        String apps = prefs(context).getString((draft ? "draft_apps_" : "apps_") + widgetId, "");
        // The limit -1 keeps trailing empty strings, so empty places at the end survive a round
        // trip: "a;;" reads back as three items. A list whose only item is an empty place joins to
        // an empty string and reads back as no apps.
        return apps.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(apps.split(";", -1)));
    }

    public static void saveAppList(Context context, int widgetId, ArrayList apps, boolean draft) {
        // Draft and saved lists use different prefixes, so a draft leaves the saved list unchanged
        // until the list is saved with draft false.
        prefs(context).edit().putString((draft ? "draft_apps_" : "apps_") + widgetId, TextUtils.join(";", apps)).commit();
    }

    public static int getAppCount(Context context, int widgetId) {
        return getInt(context, "count_", widgetId, 0);
    }

    public static void saveAppCount(Context context, int widgetId, int count) {
        putInt(context, "count_", widgetId, count);
    }

    /** 30 to 100 percent. */
    public static int getWidgetSize(Context context, int widgetId) {
        return getInt(context, "size_", widgetId, 100);
    }

    public static void saveWidgetSize(Context context, int widgetId, int size) {
        putInt(context, "size_", widgetId, size);
    }

    /** 2 to 4. */
    public static int getColumnCount(Context context, int widgetId) {
        return getInt(context, "columns_", widgetId, 4);
    }

    /** 2 to 4. */
    public static int getRowCount(Context context, int widgetId) {
        return getInt(context, "rows_", widgetId, 4);
    }

    public static boolean isShowAppName(Context context, int widgetId) {
        return prefs(context).getBoolean("names_" + widgetId, false);
    }

    public static void saveShowAppName(Context context, int widgetId, boolean show) {
        prefs(context).edit().putBoolean("names_" + widgetId, show).commit();
    }
}
