/*
 * Reports a click on the dialog's ad view with the same three-way choice as AdEventListener: pro
 * popup first, then charging popup, else boost. Each offer event is tagged with the fb channel
 * labels.
 */
package com.zentelin.iphone.widget;

import android.text.TextUtils;
import android.view.View;

import com.charging.model.MobiOfferService;
import com.zentelin.iphone.analytics.EventLogger;
import com.lib.ch.ChargingVersionService;

final class DialogAdClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    DialogAdClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isProPopup) {
            ChargingVersionService.onProAdClicked(this.activity.getApplicationContext());
            if (!TextUtils.isEmpty(this.activity.popupSource)) {
                EventLogger.logEvent(this.activity.getApplicationContext(), "ad_popup_ad_click_para", this.activity.popupSource);
            }
            MobiOfferService.logOfferEvent(this.activity.getApplicationContext(), "", "pro_popup", "", "fb", "fb_sdk_click");
        } else if (this.activity.isChargingPopup) {
            // Unlike the pro branch, this branch passes popupSource without an emptiness check,
            // and the boost branch logs a fixed label in place of a source.
            EventLogger.logEvent(this.activity.getApplicationContext(), "ad_unlock_enter_launcher_click", this.activity.popupSource);
            MobiOfferService.logOfferEvent(this.activity.getApplicationContext(), "", "charging_popup", "", "fb", "fb_sdk_click");
        } else {
            EventLogger.logEvent(this.activity.getApplicationContext(), "ad_boost_click_para", "fb");
            MobiOfferService.logOfferEvent(this.activity.getApplicationContext(), "", "boost", "", "fb", "fb_sdk_click");
        }
    }
}
