/*
 * Starts the dialog's clean animation with charging data only for the charging popup and null
 * otherwise, plus an AdLoadCallback for completion.
 */
package com.zentelin.iphone.widget;

final class AdLoadRunnable implements Runnable {
    final ClearAdDialogActivity activity;

    AdLoadRunnable(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.cleanAnimView.runCleanAnimation(this.activity.isChargingPopup ? this.activity.chargingData : null, new AdLoadCallback(this));
    }
}
