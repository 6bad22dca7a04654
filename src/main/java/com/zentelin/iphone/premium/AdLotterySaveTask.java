/*
 * Sets its scheduler to SAVED and stores the current time as the lottery popup success time in
 * shared preferences.
 */
package com.zentelin.iphone.premium;

final class AdLotterySaveTask {
    final AdLotteryScheduler owner;

    AdLotterySaveTask(AdLotteryScheduler scheduler) {
        owner = scheduler;
    }

    public final void onTimeout() {
        owner.state = AdLotteryState.SAVED;
        AdLotteryScheduler.saveLotteryPopupSuccessTime(owner.appContext);
    }
}
