/*
 * Click handler for the notice's button: it calls
 * SettingData.setSidebarEverywhereHandleOnclickFirst with the dialog, then finishes the dialog
 * activity.
 */
package com.zentelin.iphone.sidebar;

import android.view.View;

import com.zentelin.iphone.launcher.setting.data.SettingData;

final class GotItClickListener implements View.OnClickListener {
    final SidebarEverywhereHandleOnclickDialog dialog;

    GotItClickListener(SidebarEverywhereHandleOnclickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SettingData.setSidebarEverywhereHandleOnclickFirst(dialog);
        dialog.finish();
    }
}
