/*
 * Same forwarding as the click listener: any click on its view calls the clock widget's
 * handleClick.
 */
package com.zentelin.iphone.widget.clock;

import android.view.View;

final class ClockWidgetTapListener implements View.OnClickListener {
    final ClockWidgetView widget;

    ClockWidgetTapListener(ClockWidgetView clockWidgetView) {
        this.widget = clockWidgetView;
    }

    public final void onClick(View view) {
        this.widget.handleClick();
    }
}
