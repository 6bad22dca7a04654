/*
 * Reports clicks on a native ad shown in the clean dialog activity, and picks the report by popup
 * kind: the pro popup first, then the charging popup, and otherwise the boost case. Each branch
 * sends one offer event tagged with its own placement name.
 */
package com.zentelin.iphone.widget;

import android.text.TextUtils;

import com.charging.model.MobiOfferService;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.MultiAdsEventListener;
import com.zentelin.iphone.analytics.EventLogger;
import com.lib.ch.ChargingVersionService;

final class AdEventListener extends MultiAdsEventListener {
    final ClearAdDialogActivity activity;
    AdEventListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onAdviewClicked(CTNative nativeAd) {
        super.onAdviewClicked(nativeAd);
        // Pro wins over charging when both flags are set. The pro branch also notifies the
        // charging version service, and it logs the popup source only when the source is
        // non-empty.
        if (activity.isProPopup) {
            ChargingVersionService.onProAdClicked(activity.getApplicationContext());
            if (!TextUtils.isEmpty(activity.popupSource)) {
                EventLogger.logEvent(activity.getApplicationContext(), "ad_popup_ad_click_para", activity.popupSource);
            }
            MobiOfferService.logOfferEvent(activity.getApplicationContext(), "", "pro_popup", "", "yeah_sdk", "yeah_sdk_click");
        } else if (activity.isChargingPopup) {
            EventLogger.logEvent(activity.getApplicationContext(), "ad_unlock_enter_launcher_click");
            MobiOfferService.logOfferEvent(activity.getApplicationContext(), "", "charging_popup", "", "yeah_sdk", "yeah_sdk_click");
        } else {
            EventLogger.logEvent(activity.getApplicationContext(), "ad_boost_click_para", "yeah");
            MobiOfferService.logOfferEvent(activity.getApplicationContext(), "", "boost", "", "yeah_sdk", "yeah_sdk_click");
        }
    }
}
