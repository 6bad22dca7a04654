package com.zentelin.iphone.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClockRegisterReceiver extends BroadcastReceiver {
    final ClockWidgetView widget;

    ClockRegisterReceiver(ClockWidgetView clockWidgetView) {
        this.widget = clockWidgetView;
    }

    /**
     * The intent is ignored. Every delivery calls the widget's refresh.
     */
    public final void onReceive(Context context, Intent intent) {
        this.widget.refresh();
    }
}
