/*
 * Click listener that shows the help dialog for adding desktop screens, provided by the desktop
 * screen management settings, over the workspace's launcher.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

import com.zentelin.iphone.launcher.setting.pref.DesktopScreenManagementPrefActivity;

final class HowAddDesktopClickListener implements View.OnClickListener {
    final Workspace workspace;

    HowAddDesktopClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onClick(View view) {
        DesktopScreenManagementPrefActivity.helpHowAddDesktopDialog(this.workspace.mLauncher);
    }
}
