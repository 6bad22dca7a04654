/*
 * Sets the clock hands' rotations from the current time, then redraws the widget. When the shared
 * second-hand flag on ClockWidgetView is set, seconds are left out of every hand's angle.
 */
package com.zentelin.iphone.widget.clock;

import java.util.Calendar;

final class ClockHandsRefresher implements Runnable {
    final ClockWidgetView widget;

    ClockHandsRefresher(ClockWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int second = Calendar.getInstance().get(Calendar.SECOND);

        if (ClockWidgetView.secondHandHidden) {
            // Calendar.HOUR runs 0–11, giving 30° per hour plus 0.5° per minute: 3:30 gives 90 +
            // 15 = 105°.
            widget.hourView.setRotation(((hour * 30) + ((float) minute / 2)));
            widget.minuteView.setRotation((minute * 6));
        } else {
            // Seconds also nudge the slower hands: at 3:30:30 the hour hand is 105.25° and the
            // minute hand is 183°.
            widget.hourView.setRotation(((hour * 30) + ((float) minute / 2)) + ((float) second / 120));
            widget.minuteView.setRotation((minute * 6) + ((float) second / 10));
            widget.secondView.setRotation((second * 6));
        }
        widget.invalidate();
    }
}
