/*
 * Opens the clock widget's intent on tap. Nothing happens when there is no intent, and any
 * exception from starting the activity is swallowed.
 */
package com.zentelin.iphone.widget;

import android.view.View;

final class WidgetClickListener implements View.OnClickListener {
    final TextClockWidget widget;

    WidgetClickListener(TextClockWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        if (widget.clockIntent != null) {
            try {
                widget.getContext().startActivity(widget.clockIntent);
            } catch (Exception e) {
            }
        }
    }
}
