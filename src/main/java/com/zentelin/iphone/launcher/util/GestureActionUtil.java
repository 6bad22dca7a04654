package com.zentelin.iphone.launcher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.ShortcutInfo;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.Workspace;

/** Helpers of the desktop gestures. */
public final class GestureActionUtil {
    private GestureActionUtil() {
    }

    /** Height of the system status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The launcher actions a shortcut can start: their names, titles and icons. */
    private static final String[] KK_ACTIONS = {"battery", "hide_app", "apps_manager", "usage_data", "t9_search",
            "launcher_edit_mode", "gestures", "setting_switch", "desktop_lock_switch", "feedback",
            "desktop_eye_protection"};
    private static final int[] KK_ACTION_TITLES = {R.string.battery, R.string.menu_hide_app, R.string.menu_appsmanager,
            R.string.switch_apnswitch, R.string.t9_search, R.string.shortcut_edit_mode,
            R.string.setting_guesture_and_buttons, R.string.launcher_switch, R.string.setting_desktop_lock,
            R.string.feedback, R.string.eye_protection_mode};
    private static final int[] KK_ACTION_ICONS = {R.drawable.ic_battery_icon, R.drawable.ic_hide_app,
            R.drawable.ic_tool_box_app_manage, R.drawable.ic_tool_box_data_usage, R.drawable.tnine_search,
            R.drawable.ic_edit_mode, R.drawable.ic_gestures, R.drawable.ic_switch, R.drawable.desktop_unlock,
            R.drawable.ic_feedback, R.drawable.ic_eye_protection};

    /** Lists the launcher actions; the one picked becomes a shortcut on the page shown. */
    public static void showKKAction(final Launcher launcher, Workspace workspace) {
        CharSequence[] titles = new CharSequence[KK_ACTIONS.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = launcher.getText(KK_ACTION_TITLES[i]);
        }
        new AlertDialog.Builder(launcher).setItems(titles, new DialogInterface.OnClickListener() {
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
}
