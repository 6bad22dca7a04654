package com.zentelin.iphone.premium;

/**
 * States of AdTimerScheduler: idle or a check pending.
 */
interface AdTimerState {
    /**
     * Same numbers as AdState, so states of the two schedulers compare directly.
     */
    int IDLE = AdState.IDLE;
    int PENDING = AdState.PENDING;
}
