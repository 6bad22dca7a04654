/*
 * Starts a clean when the circle widget is tapped and ignores taps while a clean or animation is
 * running; the animation begins before the clean itself.
 */
package com.zentelin.iphone.widget;

import android.view.View;

final class CircleClickListener implements View.OnClickListener {
    final ClearViewIconCircle widget;

    CircleClickListener(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        if (!this.widget.isCleaning && !this.widget.isAnimating) {
            ClearViewIconCircle.beginCleanAnimation(this.widget);
            this.widget.startClean();
        }
    }
}
