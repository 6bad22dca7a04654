/*
 * Reacts to any broadcast by posting the clock widget's updater on its handler, so the redraw runs
 * on that handler's thread.
 */
package com.zentelin.iphone.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClockUpdateReceiver extends BroadcastReceiver {
    final ClockWidgetView widget;

    ClockUpdateReceiver(ClockWidgetView clockWidgetView) {
        this.widget = clockWidgetView;
    }

    public final void onReceive(Context context, Intent intent) {
        this.widget.handler.post(this.widget.clockUpdater);
    }
}
