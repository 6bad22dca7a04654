/*
 * Completion callback for the clean animation that tells the dialog activity its ad is ready, but
 * only for the charging popup.
 */
package com.zentelin.iphone.widget;

final class AdLoadCallback implements ActionCallback {
    private AdLoadRunnable parent;

    AdLoadCallback(AdLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onComplete() {
        if (this.parent.activity.isChargingPopup) {
            ClearAdDialogActivity.onAdReady(this.parent.activity);
        }
    }
}
