/*
 * Handles the AdTimerScheduler's delayed message.
 */
package com.zentelin.iphone.premium;

import android.os.Handler;
import android.os.Message;

final class AdStateHandler extends Handler {
    final AdTimerScheduler owner;

    AdStateHandler(AdTimerScheduler scheduler) {
        owner = scheduler;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001: {
                // For what 1001, only a PENDING scheduler changes state, and it moves to IDLE.
                // Other states and other message codes are left as they are.
                if (owner.state == AdTimerState.PENDING) {
                    // a pending check that timed out goes back to idle
                    owner.state = AdTimerState.IDLE;
                }
                break;
            }
        }
    }
}
