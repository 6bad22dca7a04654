/*
 * Queues the settings activity's delayed theme selections; handleMessage defers to Handler, whose
 * default does nothing, so messages have no effect.
 */
package com.zentelin.iphone.widget.clock;

import android.os.Handler;
import android.os.Message;

final class ClockSettingHandler extends Handler {
    final ClockSettingActivity activity;

    ClockSettingHandler(ClockSettingActivity clockSettingActivity) {
        this.activity = clockSettingActivity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
