/*
 * Runs its listener once after a delay, through a Handler bound to the looper of the thread that
 * built the Alarm. setAlarm drops any earlier post before posting again, so only the latest delay
 * counts, and mAlarmPending tells whether a post is still waiting.
 */
package com.zentelin.iphone.launcher;

import android.os.Handler;

/**
 * Calls its OnAlarmListener once, a set time from now, unless it is cancelled or set again first.
 */
public class Alarm implements Runnable {
    private final Handler mHandler = new Handler();
    private OnAlarmListener mAlarmListener;
    private boolean mAlarmPending;

    public void setOnAlarmListener(OnAlarmListener alarmListener) {
        mAlarmListener = alarmListener;
    }

    public void setAlarm(long millisecondsInFuture) {
        // A second setAlarm replaces the waiting run instead of adding another one.
        mHandler.removeCallbacks(this);
        mAlarmPending = true;
        mHandler.postDelayed(this, millisecondsInFuture);
    }

    public void cancelAlarm() {
        mHandler.removeCallbacks(this);
        mAlarmPending = false;
    }

    public boolean alarmPending() {
        return mAlarmPending;
    }

    @Override
    public void run() {
        // The flag is cleared before the listener runs, so a listener that calls setAlarm again
        // leaves the alarm pending.
        mAlarmPending = false;
        if (mAlarmListener != null) {
            mAlarmListener.onAlarm();
        }
    }
}
