/*
 * Handles the ProAdScheduler's delayed message.
 */
package com.zentelin.iphone.premium;

import android.os.Handler;
import android.os.Message;

final class ProAdHandler extends Handler {
    final ProAdScheduler owner;

    ProAdHandler(ProAdScheduler scheduler) {
        owner = scheduler;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001: {
                // For what 1001, a PENDING scheduler goes back to IDLE. Other states and message
                // codes are left unchanged.
                if (owner.state == ProAdState.PENDING) {
                    // a pending check that timed out goes back to idle
                    owner.state = ProAdState.IDLE;
                }
                break;
            }
        }
    }
}
