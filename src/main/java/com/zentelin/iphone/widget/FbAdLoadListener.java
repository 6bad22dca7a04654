/*
 * Ad load listener for the dialog that logs a booster action event with the value click each time
 * an ad finishes loading.
 */
package com.zentelin.iphone.widget;

import com.zentelin.iphone.premium.AdLoadListener;
import com.zentelin.iphone.analytics.EventLogger;

final class FbAdLoadListener implements AdLoadListener {
    final ClearAdDialogActivity activity;

    FbAdLoadListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        EventLogger.logEvent(this.activity.getApplicationContext(), "fbad_booster_action_para", "click");
    }
}
