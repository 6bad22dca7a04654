/*
 * Refreshes the circle widget when run, but skips the refresh while an animation is in progress.
 */
package com.zentelin.iphone.widget;

final class CircleRestartRunnable implements Runnable {
    final ClearViewIconCircle widget;

    CircleRestartRunnable(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        if (!this.widget.isAnimating) {
            this.widget.refresh();
        }
    }
}
