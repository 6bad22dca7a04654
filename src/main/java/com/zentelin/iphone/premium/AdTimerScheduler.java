package com.zentelin.iphone.premium;

/**
 * State of the ad timer scheduler, read and written by AdStateHandler.
 */
class AdTimerScheduler {
    /**
     * Holds an AdTimerState value, which has no SAVED.
     */
    int state = AdTimerState.IDLE;
}
