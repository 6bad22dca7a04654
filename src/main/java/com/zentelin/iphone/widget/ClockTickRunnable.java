/*
 * Redraws the clock widget's four digit images from the current time, then schedules the next
 * tick.
 */
package com.zentelin.iphone.widget;

import android.text.format.DateFormat;

import java.util.Calendar;

final class ClockTickRunnable implements Runnable {
    final TextClockWidget widget;

    ClockTickRunnable(TextClockWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        int hour;
        if (DateFormat.is24HourFormat(widget.getContext())) {
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        } else {
            // Calendar.HOUR gives 0 to 11, so 0 is shown as 12 at midnight and noon.
            hour = Calendar.getInstance().get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }
        // A single-digit hour leaves the tens image empty instead of showing a leading zero: 9:05
        // shows blank, 9, 0, 5, while 23:47 shows 2, 3, 4, 7.
        if (hour >= 10) {
            widget.hourTens.setImageDrawable(widget.getResources().getDrawable(TextClockWidget.digitImages[hour / 10]));
        } else {
            widget.hourTens.setImageDrawable(null);
        }
        widget.hourDigit.setImageDrawable(widget.getResources().getDrawable(TextClockWidget.digitImages[hour % 10]));
        widget.minuteTens.setImageDrawable(widget.getResources().getDrawable(TextClockWidget.digitImages[minute / 10]));
        widget.minuteDigit.setImageDrawable(widget.getResources().getDrawable(TextClockWidget.digitImages[minute % 10]));
        TextClockWidget.scheduleNextTick(widget);
    }
}
