package com.zentelin.iphone.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.notificationtoolbar.NotificationToolbarMoreActivity;

/**
 * The launcher's settings, kept in the default SharedPreferences. Each getter reads the key its
 * setter writes; a "...Default" key holds the value a setting falls back to.
 */
public final class SettingData {
    /**
     * This is appended straight to a setting's key, e.g. "pref_desktop_grid_row_size" becomes
     * "pref_desktop_grid_row_sizepref_default_size". Changing it loses the stored defaults.
     */
    static final String DEFAULT_SUFFIX = "pref_default_size";
    static final String KEY_DESKTOP_GRID_ROW = "pref_desktop_grid_row_size";
    /**
     * Values are stored under this exact string; changing it loses the saved column count.
     */
    static final String KEY_DESKTOP_GRID_COLUMN = "pref_desktop_grid_cloumn_size";
    static final String KEY_DOCK_ICON_NUM = "pref_dock_icon_num";

    private SettingData() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putInt(Context context, String key, int value) {
        // Each setter commits on its own, synchronously, blocking until the write is done.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static int getDesktopGridRowDefault(Context context) {
        // Falls back from the stored default to the resource value.
        return prefs(context).getInt(KEY_DESKTOP_GRID_ROW + DEFAULT_SUFFIX,
                context.getResources().getInteger(R.integer.config_desktop_grid_new_row));
    }

    public static void setDesktopGridRowDefault(Context context, int rows) {
        putInt(context, KEY_DESKTOP_GRID_ROW + DEFAULT_SUFFIX, rows);
    }

    public static int getDesktopGridRow(Context context) {
        // Falls back from the setting to its stored default, and from there to the resource value.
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
        // Falls back straight to the resource; the dock count has no stored default.
        return prefs(context).getInt(KEY_DOCK_ICON_NUM, context.getResources().getInteger(R.integer.config_dock_icon_num));
    }

    /** The dock's cell count; the dock's screen id is passed along, the count is the same on each. */
    public static void setDockIconNum(Context context, long hotseatScreenId, int num) {
        putInt(context, KEY_DOCK_ICON_NUM, num);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private static int parseInt(String value, int def) {
        try {
            // Integer.parseInt throws NumberFormatException for null too, so a missing string also
            // gives def.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // Desktop

    public static boolean getDesktopHideDesktopIndicator(Context context) {
        return getBoolean(context, "pref_desktop_hide_desktop_indicator", false);
    }

    public static boolean getDesktopHideNotificationBar(Context context) {
        return getBoolean(context, "pref_desktop_hide_notification_bar", false);
    }

    public static boolean getDesktopTransparentStatusBarClone(Context context) {
        return getBoolean(context, "pref_desktop_transparent_status_bar", false);
    }

    /** 0 none, 1 normal, 2 wide. */
    public static int getDesktopHorizontalMargin(Context context) {
        // List settings are stored as strings; a value that doesn't parse gives 1.
        return parseInt(prefs(context).getString("pref_desktop_horizontal_margin", "1"), 1);
    }

    /** 0 none, 1 normal, 2 wide. */
    public static int getDesktopVerticalMargin(Context context) {
        return parseInt(prefs(context).getString("pref_desktop_vertical_margin", "1"), 1);
    }

    /** Scale of the desktop label size. */
    public static float getDesktopTextSize(Context context) {
        return prefs(context).getFloat("pref_desktop_text_size", 1f);
    }

    public static boolean getDesktopEnableSideBar(Context context) {
        return getBoolean(context, "pref_desktop_enable_side_bar", false);
    }

    public static void setDesktopEnableAllowSwipeLeftDefault(Context context) {
        // The value is written back to itself, so a missing key becomes true and a stored one is
        // kept.
        putBoolean(context, "pref_desktop_enable_allow_swipe_left", getBoolean(context, "pref_desktop_enable_allow_swipe_left", true));
    }

    public static int getDesktopKKColorWallpaper(Context context) {
        // ARGB, an opaque colour.
        return prefs(context).getInt("pref_desktop_kk_color_wallpaper", 0xff1e88e5);
    }

    public static boolean getShowSearchBar(Context context) {
        return getBoolean(context, "pref_show_search_bar", false);
    }

    /** 0 to 5: the shape of the search bar. */
    public static int getSearchBarBg(Context context) {
        return prefs(context).getInt("pref_search_bar_bg", 0);
    }

    public static boolean getNightModeEnable(Context context) {
        return getBoolean(context, "pref_night_mode_enable", false);
    }

    // Dock

    public static boolean getDockEnableDock(Context context) {
        return getBoolean(context, "pref_dock_enable_dock", true);
    }

    /** 1 normal, 2 and 3 taller. */
    public static int getDockHeight(Context context) {
        return parseInt(prefs(context).getString("pref_dock_height", "1"), 1);
    }

    /** Scale of the dock icon size. */
    public static float getDockIconSize(Context context) {
        return prefs(context).getFloat("pref_dock_icon_size", 1f);
    }

    public static boolean getShowDockAppLabel(Context context) {
        return getBoolean(context, "pref_show_dock_app_label", false);
    }

    /** 0 none, 1 small, 2 normal, 3 wide; falls back to the stored default. */
    public static int getDockWidthMargin(Context context) {
        // With no stored margin and no stored default this returns -1.
        return parseInt(prefs(context).getString("pref_dock_width_margin", null), getDockWidthMarginDefault(context));
    }

    public static void setDockWidthMargin(Context context, String margin) {
        prefs(context).edit().putString("pref_dock_width_margin", margin).commit();
    }

    /** -1 while no default is stored. */
    public static int getDockWidthMarginDefault(Context context) {
        return parseInt(prefs(context).getString("pref_dock_width_margin" + DEFAULT_SUFFIX, null), -1);
    }

    public static void setDockWidthMarginDefault(Context context, String margin) {
        prefs(context).edit().putString("pref_dock_width_margin" + DEFAULT_SUFFIX, margin).commit();
    }

    // Drawer and folders

    /** A stored drawer grid default under its key, 0 while none is stored. */
    public static int getDrawerDefaultSize(Context context, String key) {
        // The caller passes the whole key, so the same key must be used for reading and writing.
        return prefs(context).getInt(key, 0);
    }

    public static void setDrawerDefaultSize(Context context, String key, int size) {
        putInt(context, key, size);
    }

    public static float getDrawerTextSize(Context context) {
        return prefs(context).getFloat("pref_drawer_text_size", 1f);
    }

    public static float getFolderTextSize(Context context) {
        return prefs(context).getFloat("pref_folder_text_size", 1f);
    }

    public static float getFolderIconScale(Context context) {
        return prefs(context).getFloat("pref_folder_icon_scale", 1f);
    }

    public static int getFolderPreviewBackground(Context context) {
        return prefs(context).getInt("pref_folder_preview_background", 0);
    }

    public static int getFolderPreviewStyle(Context context) {
        return prefs(context).getInt("pref_folder_preview_style", 0);
    }

    // Sidebar

    public static int getSideBarHotseatHeight(Context context) {
        return prefs(context).getInt("pref_side_bar_hotseat_height", 0);
    }

    public static void setSideBarHotseatHeight(Context context, int height) {
        putInt(context, "pref_side_bar_hotseat_height", height);
    }

    /** "full screen" or "not full screen". */
    public static String getSidebarStyle(Context context) {
        return prefs(context).getString("pref_sidebar_style", "full screen");
    }

    public static int getSideBarInLauncherBackgroundColor(Context context) {
        // ARGB: black at alpha 0x99, about 60%.
        return prefs(context).getInt("pref_sidebar_in_launcher_background_color", 0x99000000);
    }

    // Notifications and first run

    public static void setNotificationEnableMissedCall(Context context, boolean enable) {
        putBoolean(context, "pref_notification_enable_missed_call", enable);
    }

    public static void setNotificationEnableMissedCallDefault(Context context) {
        // Keeps the current value as the default, false while none is stored.
        putBoolean(context, "pref_notification_enable_missed_call" + DEFAULT_SUFFIX,
                getBoolean(context, "pref_notification_enable_missed_call", false));
    }

    public static void setNotificationEnableUnreadSMS(Context context, boolean enable) {
        putBoolean(context, "pref_notification_enable_unread_sms", enable);
    }

    public static void setNotificationEnableUnreadSMSDefault(Context context) {
        putBoolean(context, "pref_notification_enable_unread_sms" + DEFAULT_SUFFIX,
                getBoolean(context, "pref_notification_enable_unread_sms", false));
    }

    public static void setIsFirstRunWelcome(Context context, boolean first) {
        putBoolean(context, "pref_is_first_run_welcome", first);
    }

    /** Stores the default of each setting that has no value yet. */
    public static void writeDefaults(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Only missing keys are written, so a value the user set is kept. getDockIconNum supplies
        // the resource value.
        if (!sp.contains(KEY_DOCK_ICON_NUM)) {
            editor.putInt(KEY_DOCK_ICON_NUM, getDockIconNum(context));
        }
        // All defaults go out in one commit.
        editor.commit();
    }

    // Edit mode: its panel and the folders its tools make

    public static void setDesktopKKColorWallpaper(Context context, int color) {
        putInt(context, "pref_desktop_kk_color_wallpaper", color);
    }

    public static int getDesktopEditmodeStyle(Context context) {
        return prefs(context).getInt("pref_desktop_editmode_style", 0);
    }

    public static boolean getCommonEnablePrivateFolder(Context context) {
        return getBoolean(context, "pref_common_enable_private_folder", true);
    }

    public static void setCommonPrivateFolderApps(Context context, String apps) {
        prefs(context).edit().putString("pref_common_private_folder_apps", apps).commit();
    }

    /** The ids of the game boost folders. */
    public static int[] getFolderGameBoostKeyLong(Context context) {
        // Example: "12;34;" splits to ["12", "34"] (split drops the trailing empty part) and gives
        // [12, 34]. "" splits to [""] and gives an empty array. An entry that doesn't parse,
        // including an id beyond int range, reads as -1.
        String[] keys = prefs(context).getString("pref_folder_game_boost_key", "").split(";");
        int[] ids = new int[keys[0].isEmpty() ? 0 : keys.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = parseInt(keys[i], -1);
        }
        return ids;
    }

    public static void setFolderGameBoostKey(Context context, long folderId) {
        // Appends "id;" without a duplicate check, so an id added twice is listed twice.
        prefs(context).edit().putString("pref_folder_game_boost_key",
                prefs(context).getString("pref_folder_game_boost_key", "") + folderId + ";").commit();
    }

    public static long getMostUseFolderId(Context context) {
        // -1 while no folder is stored.
        return prefs(context).getLong("pref_most_use_folder_id", -1);
    }

    public static void setMostUseFolderId(Context context, long folderId) {
        prefs(context).edit().putLong("pref_most_use_folder_id", folderId).commit();
    }

    // App drawer, hidden apps and search bar style

    /** The drawer's style (the settings screen's list row): 0 pages of a grid, 1 an A-Z list, 2 rows by letter. */
    public static int getDrawerStyle(Context context) {
        return parseInt(prefs(context).getString("pref_drawer_style", "0"), 0);
    }

    /** The hidden apps' packages, each followed by ";". */
    public static String getHideAppsPkg(Context context) {
        // Example: "com.a;com.b;". "" means no app is hidden.
        return prefs(context).getString("pref_hide_apps", "");
    }

    public static void setHideAppsPkg(Context context, String packages) {
        prefs(context).edit().putString("pref_hide_apps", packages).commit();
    }

    /** The private folder's apps, flattened components each followed by ";". */
    public static String getCommonPrivateFolderApps(Context context) {
        return prefs(context).getString("pref_common_private_folder_apps", "");
    }

    /** The apps set aside for guests, flattened components each followed by ";". */
    public static String getCommonSetHiddenAppsForGuestMode(Context context) {
        return prefs(context).getString("pref_common_guest_mode_apps", "");
    }

    public static boolean getDrawerDisplayLabelAsTwoLines(Context context) {
        return getBoolean(context, "pref_drawer_label_two_lines", false);
    }

    public static int getDrawerIconLabelColor(Context context) {
        return prefs(context).getInt("pref_drawer_icon_label_color", Color.WHITE);
    }

    /** The search bar's colour (ARGB). */
    public static int getSearchBarColor(Context context) {
        return prefs(context).getInt("pref_search_bar_color", Color.WHITE);
    }

    /** 0 to 6: the logo of the search bar. */
    public static int getSearchBarLogo(Context context) {
        return prefs(context).getInt("pref_search_bar_logo", 0);
    }

    public static void setSearchBarBg(Context context, int shape) {
        putInt(context, "pref_search_bar_bg", shape);
    }

    public static void setSearchBarColor(Context context, int color) {
        putInt(context, "pref_search_bar_color", color);
    }

    public static void setSearchBarLogo(Context context, int logo) {
        putInt(context, "pref_search_bar_logo", logo);
    }

    // Gestures: the actions stored for a dock or desktop item's swipes and for the desktop's gestures

    /** The item swipe records, "::"-separated: item id, direction (3 up, 4 down), action, app, shortcut. */
    public static String getDockAppUpAndDown(Context context) {
        // "" while no record is stored.
        return prefs(context).getString("pref_dock_app_up_and_down", "");
    }

    public static void setDockAppUpAndDown(Context context, String records) {
        prefs(context).edit().putString("pref_dock_app_up_and_down", records).commit();
    }

    public static boolean getDockIsGuesturesDock(Context context) {
        return getBoolean(context, "pref_dock_is_guestures_dock", false);
    }

    public static void setDockIsGuesturesDock(Context context, boolean on) {
        putBoolean(context, "pref_dock_is_guestures_dock", on);
    }

    /** The record of a desktop gesture (7 double tap): action, app, shortcut, "::"-separated. */
    public static String getGestureAction(Context context, int gesture) {
        // One key per gesture, e.g. gesture 7 reads "pref_gesture_action_7". "" means none is set.
        return prefs(context).getString("pref_gesture_action_" + gesture, "");
    }

    public static void setGestureAction(Context context, int gesture, String record) {
        prefs(context).edit().putString("pref_gesture_action_" + gesture, record).commit();
    }

    // Launcher actions that switch a setting

    /** The desktop is locked: its items are not moved, removed or edited. */
    public static boolean getDesktopLock(Context context) {
        return getBoolean(context, "pref_desktop_lock", false);
    }

    public static void setDesktopLock(Context context, boolean locked) {
        putBoolean(context, "pref_desktop_lock", locked);
    }

    /** A warm filter lies over the launcher. */
    public static boolean getDesktopEyeProtection(Context context) {
        return getBoolean(context, "pref_desktop_eye_protection", false);
    }

    public static void setDesktopEyeProtection(Context context, boolean on) {
        putBoolean(context, "pref_desktop_eye_protection", on);
    }

    // ---- Desktop icon look and the clock widget's face ------------------------------------------

    public static boolean getDesktopHideIconLabel(Context context) {
        return getBoolean(context, "pref_desktop_hide_icon_label", false);
    }

    public static float getDesktopIconScale(Context context) {
        return prefs(context).getFloat("pref_desktop_icon_scale", 1f);
    }

    public static int getDesktopIconLabelColor(Context context) {
        return prefs(context).getInt("pref_desktop_icon_label_color", Color.WHITE);
    }

    public static String getWidgetClockThemeKey(Context context) {
        return prefs(context).getString("pref_widget_clock_theme_key", "kk_clock_theme_key_default_first");
    }

    public static void setWidgetClockThemeKey(Context context, String key) {
        prefs(context).edit().putString("pref_widget_clock_theme_key", key).commit();
    }

    // Themes, wallpapers and the theme store

    /** The applied theme: an icon pack's package, a built-in theme's key or a downloaded theme's. */
    public static String getThemePackageName(Context context) {
        // "native" while no theme has been applied.
        return prefs(context).getString("pref_theme_package_name", "native");
    }

    /** Applying a theme by its package drops the folder of a theme applied before. */
    public static void setThemePackageName(Context context, String packageName) {
        // The file name is removed in the same commit, so getThemeFileName returns null
        // afterwards.
        prefs(context).edit().putString("pref_theme_package_name", packageName)
                .remove("pref_theme_file_name").commit();
    }

    public static void setThemeAppName(Context context, String name) {
        prefs(context).edit().putString("pref_theme_app_name", name).commit();
    }

    /** The folder under FileUtil.THEME_FILE_PATH of the applied downloaded or DIY theme, or null. */
    public static String getThemeFileName(Context context) {
        return prefs(context).getString("pref_theme_file_name", null);
    }

    public static void setThemeFileName(Context context, String fileName) {
        // Call this after setThemePackageName, since that call removes the file name again.
        prefs(context).edit().putString("pref_theme_file_name", fileName).commit();
    }

    /** True while a switch to the colour theme waits to be confirmed on its settings screen. */
    public static boolean getThemePackageNameColor(Context context) {
        return getBoolean(context, "pref_theme_package_name_color", false);
    }

    public static void setThemePackageNameColor(Context context) {
        // Always writes false, which ends the wait for confirmation.
        putBoolean(context, "pref_theme_package_name_color", false);
    }

    /** Which built-in themes the store lists first (0 to 5); 5 includes the colour theme. */
    public static int getThemeTabInitType(Context context) {
        // 5 while nothing is stored.
        return prefs(context).getInt("pref_theme_tab_init_type", 5);
    }

    /** 0: the launcher's own wallpaper picker, 1: the system's chooser. */
    public static int getDesktopStyleWallpaper(Context context) {
        return parseInt(prefs(context).getString("pref_desktop_style_wallpaper", "0"), 0);
    }

    /** The theme store's server, the address the store's files are named under. */
    public static String getStoreServer(Context context) {
        return prefs(context).getString("pref_store_server", "http://cdn.example/");
    }

    public static void setStoreServer(Context context, String address) {
        prefs(context).edit().putString("pref_store_server", address).commit();
    }

    // Floating sidebar and notification toolbar

    /** True until the user confirmed the hint of the sidebar handle's first tap. */
    public static boolean getSidebarEverywhereHandleOnclickFirst(Context context) {
        return getBoolean(context, "pref_sidebar_everywhere_handle_onclick_first", true);
    }

    /** Records that the hint of the handle's first tap was confirmed. */
    public static void setSidebarEverywhereHandleOnclickFirst(Context context) {
        putBoolean(context, "pref_sidebar_everywhere_handle_onclick_first", false);
    }

    /** The notification toolbar's tools and apps in slot order, ';'-separated. */
    public static String getNotificationToolbarMore(Context context) {
        // While unset, the five tools are listed in this order, joined by ";".
        return prefs(context).getString("pref_notification_toolbar_more", TextUtils.join(";", new String[] {
                NotificationToolbarMoreActivity.TOOL_BOOST, NotificationToolbarMoreActivity.TOOL_WIFI,
                NotificationToolbarMoreActivity.TOOL_DATA, NotificationToolbarMoreActivity.TOOL_TORCH,
                NotificationToolbarMoreActivity.TOOL_ALL_APPS }));
    }

    public static void setNotificationToolbarMore(Context context, String tools) {
        prefs(context).edit().putString("pref_notification_toolbar_more", tools).commit();
    }

    // First-run wizard, drawer style and theme

    /** True from a new install until the launcher has shown the first-run wizard. */
    public static boolean getIsFirstRunWelcome(Context context) {
        // false while the key is absent.
        return getBoolean(context, "pref_is_first_run_welcome", false);
    }

    public static void setDrawerOrientation(Context context, String orientation) {
        prefs(context).edit().putString("pref_drawer_orientation", orientation).commit();
    }

    public static void setDrawerBgColorStyle(Context context, String style) {
        prefs(context).edit().putString("pref_drawer_bg_color_style", style).commit();
    }

    public static void setDrawerTransitionAnimation(Context context, String animation) {
        prefs(context).edit().putString("pref_drawer_transition_animation", animation).commit();
    }

    public static void setDockBgEnable(Context context, boolean enable) {
        putBoolean(context, "pref_dock_bg_enable", enable);
    }
}
