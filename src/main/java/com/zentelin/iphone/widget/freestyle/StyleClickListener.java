/*
 * Sends the clicked style button's id on to the settings screen. There the ring and heart ids
 * choose the style, and the widget id becomes the request code.
 */
package com.zentelin.iphone.widget.freestyle;

import android.view.View;

final class StyleClickListener implements View.OnClickListener {

    final FreeStyleSelectStyleActivity activity;

    StyleClickListener(FreeStyleSelectStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FreeStyleSettingActivity.startSettingsForStyle(activity, activity.requestCode, v.getId());
    }

}
