package com.zentelin.iphone.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeChangeReceiver extends BroadcastReceiver {
    final TextClockWidget widget;

    TimeChangeReceiver(TextClockWidget textClockWidget) {
        this.widget = textClockWidget;
    }

    /**
     * Every time tick, time set or timezone change reposts the updater, which redraws the clock.
     */
    public final void onReceive(Context context, Intent intent) {
        this.widget.handler.post(this.widget.clockUpdater);
    }
}
