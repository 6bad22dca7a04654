/*
 * Sends a click on the view it is attached to straight to the clock widget's handleClick.
 */
package com.zentelin.iphone.widget.clock;

import android.view.View;

final class ClockWidgetClickListener implements View.OnClickListener {
    final ClockWidgetView widget;

    ClockWidgetClickListener(ClockWidgetView clockWidgetView) {
        this.widget = clockWidgetView;
    }

    public final void onClick(View view) {
        this.widget.handleClick();
    }
}
