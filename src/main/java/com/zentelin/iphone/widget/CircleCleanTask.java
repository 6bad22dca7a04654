package com.zentelin.iphone.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zentelin.iphone.cleanupwidget.MemoryCleaner;

/**
 * Runs a memory clean off the UI thread, then updates the circle's sweep angle and stores the
 * free-memory figures in preferences.
 */
final class CircleCleanTask extends AsyncTask {
    final ClearViewIconCircle circle;

    private Integer cleanMemory() {
        long available;
        try {
            // A failed clean is only logged. The figures below are still recomputed and stored.
            MemoryCleaner.cleanMemory(this.circle.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        long total = MemoryCleaner.getTotalMemory();
        long remain = total - MemoryCleaner.getAvailableMemory(this.circle.context);
        available = MemoryCleaner.getAvailableMemory(this.circle.context);
        this.circle.totalMemory = MemoryCleaner.getTotalMemory();
        // Sweep angle of the circle, in degrees
        this.circle.sweepAngle = 360.0f * (((float) (this.circle.totalMemory - available)) / ((float) this.circle.totalMemory));
        // As for the cleaner widget, the stored figures are the memory in use and its fraction of
        // the total. For example, 1 GB in use of 4 GB stores 0.25, and the circle gets 90 degrees.
        SharedPreferences preferences = this.circle.context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
        preferences.edit().putFloat("progress", ((float) remain) / ((float) total)).commit();
        preferences.edit().putLong("RemainMemorySize", remain).commit();
        return Integer.valueOf(0);
    }


    CircleCleanTask(ClearViewIconCircle clearViewIconCircle) {
        this.circle = clearViewIconCircle;
    }


    protected final Object doInBackground(Object[] params) {
        return cleanMemory();
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute((Integer) result);
        // Runs on the UI thread once the figures are stored.
        if (this.circle.postCleanListener != null) {
            this.circle.postCleanListener.onComplete();
        }
    }

    protected final void onPreExecute() {
        if (this.circle.preCleanListener != null) {
            // The pre-clean angle is kept only when a pre-clean listener is set; it is the memory
            // in use now, not the ring as it was last drawn.
            this.circle.refresh();
            this.circle.lastSweepAngle = this.circle.sweepAngle;
            this.circle.preCleanListener.onComplete();
        }
        super.onPreExecute();
    }
}
