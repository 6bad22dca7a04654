/*
 * Starts a memory clean task on tap. The task sets isCleaning in onPreExecute, which runs on the
 * UI thread before execute returns, so repeated taps are ignored.
 */
package com.zentelin.iphone.widget;

import android.view.View;

final class CleanClickListener implements View.OnClickListener {
    final MemoryCleanerWidget widget;

    CleanClickListener(MemoryCleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        if (!widget.isCleaning) {
            new MemoryCleanTask(widget).execute(new Integer[0]);
        }
    }
}
