/*
 * Shows, from the launcher, a dialog with one button that explains how a desktop page is added.
 */
package com.zentelin.iphone.launcher.setting.pref;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

/** Help about the desktop's pages. */
public final class DesktopScreenManagementPrefActivity {
    /**
     * No instances are made; the class's one helper is static.
     */
    private DesktopScreenManagementPrefActivity() {
    }

    /** Tells how a desktop page is added. */
    public static void helpHowAddDesktopDialog(Launcher launcher) {
        new MaterialDialog(launcher).setTitle(R.string.help_how_add_desktop_title)
                .setMessage(R.string.help_how_add_desktop_msg)
                .setPositiveButton(R.string.got_it, null).show();
    }
}
