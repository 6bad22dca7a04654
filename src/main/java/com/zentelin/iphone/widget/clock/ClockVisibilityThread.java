/*
 * Background loop that runs once a second while the widget's running flag is true. It reads the
 * widget's position in its window and, when that position lies on screen, posts the widget's
 * visibility-check task to the widget's handler.
 */
package com.zentelin.iphone.widget.clock;

final class ClockVisibilityThread extends Thread {

    final ClockWidgetView widget;

    ClockVisibilityThread(ClockWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        while (widget.running) {
            if (widget.visibilityCheck != null && widget.handler != null) {
                int[] location = new int[2];
                widget.getLocationInWindow(location);
                // Both coordinates must lie in (0, max]: a view whose position is exactly 0 on
                // either axis, or past the limits, does not trigger the check.
                if (location[0] > 0 && location[0] <= widget.maxWidth && location[1] > 0
                        && location[1] <= widget.maxHeight) {
                    widget.handler.post(widget.visibilityCheck);
                }
            }
            try {
                // The exception from sleep is swallowed, so only clearing the widget's running
                // flag ends the loop.
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
        }
    }

}
