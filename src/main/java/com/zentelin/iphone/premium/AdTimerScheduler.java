package com.zentelin.iphone.premium;

/**
 * State of the ad timer scheduler, read and written by AdStateHandler.
 */
class AdTimerScheduler {
    static final String TAG = AdTimerScheduler.class.getName();
    int state = AdTimerState.IDLE;
}
