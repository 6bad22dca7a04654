/*
 * Moves the memory widget's progress bar one step every 15 ms for its MemoryCleanTask, and shows a
 * toast with the released memory when the bar reaches its target.
 */
package com.zentelin.iphone.widget;

import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;

final class ProgressAnimRunnable implements Runnable {
    final MemoryCleanTask task;

    ProgressAnimRunnable(MemoryCleanTask task) {
        this.task = task;
    }

    // Runs the bar down to zero, then up to the new value once the clean has finished
    @Override
    public final void run() {
        if (this.task.animSteps > 0) {
            this.task.animSteps--;
            this.task.widget.progressBar.setProgress(this.task.animSteps);
            this.task.widget.progressBar.postDelayed(this, 15);
        } else if (this.task.targetProgress != -1.0f) {
            if (this.task.animStep < Math.round(this.task.targetProgress * 100.0f)) {
                this.task.animStep++;
                this.task.widget.progressBar.setProgress(this.task.animStep);
                this.task.widget.progressBar.postDelayed(this, 15);
                return;
            }
            // Both sizes are shifted right 20 bits to whole megabytes: 2048 MB saved and 1536 MB
            // used now gives 512 MB released.
            int releasedMb = (int) ((this.task.savedRemain >> 20) - (float) (this.task.usedMem >> 20));
            if (releasedMb <= 0) {
                Toast.makeText(this.task.widget.context, R.string.cleaner_widget_toast_have_nothing_to_release, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.task.widget.context, this.task.widget.context.getString(R.string.cleaner_widget_toast_have_release, releasedMb), Toast.LENGTH_SHORT).show();
            }
            this.task.widget.progressBar.removeCallbacks(this);
        }
    }
}
