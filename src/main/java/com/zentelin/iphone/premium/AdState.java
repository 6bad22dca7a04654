package com.zentelin.iphone.premium;

/**
 * States of an ad popup scheduler: idle, a check pending, or the popup already saved as shown.
 */
interface AdState {
    /**
     * AdTimerState reuses IDLE and PENDING, so the values must stay the same.
     */
    int IDLE = 0;
    int PENDING = 1;
    int SAVED = 2;
}
