/*
 * Sets its ProAdScheduler to SAVED and stores the current time as the pro popup success time in
 * preferences.
 */
package com.zentelin.iphone.premium;

final class ProAdSaveTask {
    final ProAdScheduler owner;

    ProAdSaveTask(ProAdScheduler scheduler) {
        owner = scheduler;
    }

    public final void onTimeout() {
        owner.state = ProAdState.SAVED;
        ProAdScheduler.saveProPopupSuccessTime(owner.appContext);
    }
}
