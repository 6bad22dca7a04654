/*
 * Sets its AdStateScheduler to SAVED and stores the current time as the popup success time.
 */
package com.zentelin.iphone.premium;

final class AdStateUpdater {
    final AdStateScheduler owner;

    AdStateUpdater(AdStateScheduler scheduler) {
        owner = scheduler;
    }

    public final void onTimeout() {
        owner.state = AdState.SAVED;
        AdStateScheduler.savePopupSuccessTime(owner.appContext);
    }
}
