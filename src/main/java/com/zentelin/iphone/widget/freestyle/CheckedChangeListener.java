package com.zentelin.iphone.widget.freestyle;

import android.widget.CompoundButton;

/**
 * Applies the show-app-name toggle to the draft style and redraws the preview. The value is only
 * stored when saveSettings runs on OK.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final FreeStyleSettingActivity activity;

    CheckedChangeListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.showAppName = isChecked;
        activity.widgetStyle.setShowAppName(activity.showAppName);
        activity.shapeView.refreshShape();
        activity.shapeView.invalidate();
    }

}
