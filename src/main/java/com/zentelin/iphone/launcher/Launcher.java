package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.view.View;

/**
 * Placeholder (agreed with its owner H5a, who replaces it with the home activity): only the
 * members that DeviceProfile and LauncherApplication call.
 */
public class Launcher extends Activity {
    public static boolean isSmallPhone;
    View mSearchDropTargetBar;
    View mOverviewPanel;

    public static boolean isGalaxySTheme() {
        return false;
    }

    View getQsbBar() {
        return findViewById(com.ilauncher.ios11.iphone.theme.R.id.qsb_bar);
    }

    View getOverviewDelePanel() {
        return findViewById(com.ilauncher.ios11.iphone.theme.R.id.overview_dele_panel);
    }
}
