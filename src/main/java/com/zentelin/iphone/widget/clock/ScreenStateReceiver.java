package com.zentelin.iphone.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScreenStateReceiver extends BroadcastReceiver {
    final ClockWidgetView widget;

    ScreenStateReceiver(ClockWidgetView clockWidgetView) {
        this.widget = clockWidgetView;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.SCREEN_ON")) {
            // On screen on, updates resume only while the widget window is VISIBLE. Screen off
            // drops only the time receiver, leaving this receiver registered so updates can
            // resume.
            if (this.widget.getWindowVisibility() == View.VISIBLE) {
                if (!(this.widget.clockUpdater == null || this.widget.handler == null)) {
                    this.widget.handler.post(this.widget.clockUpdater);
                }
                this.widget.registerTimeReceiver();
            }
        } else if (action.equals("android.intent.action.SCREEN_OFF")) {
            this.widget.unregisterTimeReceiver();
        }
    }
}
