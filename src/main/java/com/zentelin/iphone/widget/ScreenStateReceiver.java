/*
 * Pauses and resumes the text clock widget's time updates with the screen. On screen-on, and only
 * if the widget's window is visible, it redraws the clock at once and registers the time receiver
 * again; on screen-off it unregisters it.
 */
package com.zentelin.iphone.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScreenStateReceiver extends BroadcastReceiver {
    final TextClockWidget widget;

    ScreenStateReceiver(TextClockWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (widget.getWindowVisibility() == View.VISIBLE) {
                if (widget.clockUpdater != null && widget.handler != null) {
                    widget.handler.post(widget.clockUpdater);
                }
                widget.registerTimeReceiver();
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            widget.unregisterTimeReceiver();
        }
    }
}
