package com.zentelin.iphone.launcher.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.launcher.ItemInfo;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.LauncherUtils;
import com.zentelin.iphone.launcher.ShortcutInfo;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.Workspace;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.net.URISyntaxException;

/** Helpers of the desktop gestures. */
public final class GestureActionUtil {
    private GestureActionUtil() {
    }

    /** Height of the system status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- Gesture actions: the entries of pref_guesture_action_entries, by index -------------------

    /** The gestures: a dock or desktop item swiped up (3) or down (4), the desktop double-tapped (7). */
    public static final int GESTURE_SWIPE_UP = 3;
    public static final int GESTURE_SWIPE_DOWN = 4;
    public static final int GESTURE_DOUBLE_TAP = 7;
    /**
     * Actions 6 to 8 are the app, shortcut and widget entries; actions 0 to 5 index ACTION_HOSTS.
     * GESTURE_DOUBLE_TAP and ACTION_SHORTCUT are both 7, but they belong to different number sets.
     */
    public static final int ACTION_APP = 6;
    public static final int ACTION_SHORTCUT = 7;
    public static final int ACTION_WIDGET = 8;
    /** The launcher action of each entry below ACTION_APP; entry 0 does nothing. */
    private static final String[] ACTION_HOSTS = {null, "launcher_custompageview", "launcher_setting", "theme",
            "launcher_edit_mode", "t9_search"};

    /** The fields of a "::"-separated record list; null when there is none. */
    public static String[] initStringDataFirst(String data) {
        // Null or "" gives null, not a one-field array, so callers test for null before reading
        // fields.
        return TextUtils.isEmpty(data) ? null : data.split("::");
    }

    /** The fields of an app record: package, activity, label. */
    public static String[] initStringData(String app) {
        // The limit of 3 keeps a label that holds ";" whole, e.g. "com.a;com.a.Main;My;App" gives
        // "com.a", "com.a.Main", "My;App".
        return app == null ? null : app.split(";", 3);
    }

    /** The action number stored as text; -1 when it is none. */
    public static int switchGuestureStringToInt(String action) {
        try {
            // Integer.parseInt throws NumberFormatException on null too, so a missing field also
            // gives -1, which runGestureAction ignores.
            return Integer.parseInt(action);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Runs the action stored for a desktop gesture. */
    public static void startGestureAction(int gesture, Launcher launcher) {
        // The stored record is action::app::shortcut; a record with any other number of fields
        // does nothing.
        String[] record = initStringDataFirst(SettingData.getGestureAction(launcher, gesture));
        if (record != null && record.length == 3) {
            runGestureAction(launcher, switchGuestureStringToInt(record[0]), record[1], record[2]);
        }
    }

    /** Runs the action stored for a swipe (3 up, 4 down) on the item. */
    public static void startItemGestureAction(Launcher launcher, ItemInfo item, int direction) {
        String[] records = initStringDataFirst(SettingData.getDockAppUpAndDown(launcher));
        // The records come in groups of five: item id, direction, action, app, shortcut. An
        // incomplete last group is skipped, and the first matching group wins.
        for (int i = 0; records != null && i + 4 < records.length; i += 5) {
            if (records[i].equals(String.valueOf(item.id)) && records[i + 1].equals(String.valueOf(direction))) {
                runGestureAction(launcher, switchGuestureStringToInt(records[i + 2]), records[i + 3], records[i + 4]);
                return;
            }
        }
    }

    /** Runs a gesture action: a launcher action, an app, a shortcut (an intent URI) or a widget in a popup. */
    public static void runGestureAction(Launcher launcher, int action, String app, String shortcut) {
        if (action == ACTION_APP) {
            String[] fields = initStringData(app);
            // Only the package and the activity are needed; the label may be missing.
            if (fields != null && fields.length > 1) {
                LauncherUtils.safeStartActivity(launcher, AppInfo.makeLaunchIntent(new ComponentName(fields[0], fields[1])));
            }
        } else if (action == ACTION_SHORTCUT) {
            try {
                // A shortcut that cannot be parsed is caught below and does nothing.
                LauncherUtils.safeStartActivity(launcher, Intent.parseUri(shortcut, 0));
            } catch (URISyntaxException e) {
                // An unreadable shortcut does nothing.
            }
        } else if (action == ACTION_WIDGET) {
            // For a widget, the app field holds its number; text that is not a number gives -1.
            launcher.showGestureWidget(switchGuestureStringToInt(app));
        } else if (action > 0 && action < ACTION_HOSTS.length) {
            // Only 1 to 5 reach here; 0 and negative actions, such as a value that could not be
            // parsed, do nothing.
            launcher.runLauncherAction(ACTION_HOSTS[action]);
        }
    }

    /** The launcher actions a shortcut can start: their names, titles and icons; the tool box's from "battery" on. */
    private static final String[] KK_ACTIONS = {"theme", "launcher_setting", "kk_tool_box", "kk_picks",
            "launcher_custompageview", "battery", "hide_app", "apps_manager", "usage_data", "t9_search",
            "launcher_edit_mode", "gestures", "setting_switch", "desktop_lock_switch", "feedback",
            "desktop_eye_protection"};
    /**
     * KK_ACTIONS, KK_ACTION_TITLES and KK_ACTION_ICONS go together by index and must keep the same
     * length and order. TOOL_BOX_START is the index of "battery".
     */
    private static final int TOOL_BOX_START = 5;
    private static final int[] KK_ACTION_TITLES = {R.string.gesture_action_theme,
            R.string.gesture_action_launcher_setting, R.string.tool_box_widget_title, R.string.app_picks,
            R.string.gesture_action_all_apps, R.string.battery, R.string.menu_hide_app, R.string.menu_appsmanager,
            R.string.switch_apnswitch, R.string.t9_search, R.string.shortcut_edit_mode,
            R.string.setting_guesture_and_buttons, R.string.launcher_switch, R.string.setting_desktop_lock,
            R.string.feedback, R.string.eye_protection_mode};
    private static final int[] KK_ACTION_ICONS = {R.drawable.theme_apply_icon, R.drawable.ic_launcher_setting,
            R.drawable.edit_mode_tool_box_preview, R.drawable.pick_icon_placeholder, R.drawable.s8_theme_ic_allapps,
            R.drawable.ic_battery_icon, R.drawable.ic_hide_app,
            R.drawable.ic_tool_box_app_manage, R.drawable.ic_tool_box_data_usage, R.drawable.tnine_search,
            R.drawable.ic_edit_mode, R.drawable.ic_gestures, R.drawable.ic_switch, R.drawable.desktop_unlock,
            R.drawable.ic_feedback, R.drawable.ic_eye_protection};

    /** Lists the launcher actions; the one picked becomes a shortcut on the page shown. */
    public static void showKKAction(final Launcher launcher, Workspace workspace) {
        // The titles start at index 0, so `which` indexes the three arrays directly.
        new AlertDialog.Builder(launcher).setItems(titles(launcher, 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShortcutInfo info = new ShortcutInfo();
                info.title = launcher.getText(KK_ACTION_TITLES[which]);
                info.intent = AppUtil.getIntentURI(launcher.getPackageName(), KK_ACTIONS[which]);
                info.setIcon(Utilities.createIconBitmap(launcher.getResources().getDrawable(KK_ACTION_ICONS[which]),
                        launcher));
                launcher.addShortcutToCurrentPage(info);
            }
        }).show();
    }

    /**
     * Titles of KK_ACTIONS from `from` to the end. A dialog position p maps back to from + p, e.g.
     * from 5 gives 11 titles, and position 0 is "battery".
     */
    private static CharSequence[] titles(Launcher launcher, int from) {
        CharSequence[] titles = new CharSequence[KK_ACTIONS.length - from];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = launcher.getText(KK_ACTION_TITLES[from + i]);
        }
        return titles;
    }

    /** The tool box: the tools' launcher actions in a list; the one picked runs. */
    public static void showToolBox(final Launcher launcher) {
        new AlertDialog.Builder(launcher).setTitle(R.string.tool_box_widget_title)
                .setItems(titles(launcher, TOOL_BOX_START), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds the offset back, since the dialog lists only the tool box entries.
                        launcher.runLauncherAction(KK_ACTIONS[TOOL_BOX_START + which]);
                    }
                }).show();
    }
}
