/*
 * Runs one memory clean for the memory cleaner widget. onPreExecute starts the progress bar
 * counting down from the last saved value, doInBackground cleans and measures memory off the UI
 * thread, and onPostExecute shows the new figures, stores them and sends the bar up to the new
 * value. The widget's isCleaning flag stays true from onPreExecute until onPostExecute.
 */
package com.zentelin.iphone.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.cleanupwidget.MemorySizeFormatter;

final class MemoryCleanTask extends AsyncTask {
    final MemoryCleanerWidget widget;
    /**
     * Used bytes saved before this clean; compared with usedMem afterwards to report what was
     * released.
     */
    long savedRemain;
    float progressStart;
    int animSteps;
    int animStep;
    /**
     * Fraction of memory in use after the clean; -1 means the clean has not finished yet.
     */
    float targetProgress;
    Runnable progressRunnable;
    String freeText = "";
    String usedText = "";
    long totalMem = 0;
    long usedMem = 0;

    MemoryCleanTask(MemoryCleanerWidget widget) {
        this.widget = widget;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        MemoryCleaner.cleanMemory(this.widget.context);
        this.totalMem = MemoryCleaner.getTotalMemory();
        this.usedMem = this.totalMem - MemoryCleaner.getAvailableMemory(this.widget.context);
        this.usedText = MemorySizeFormatter.format(this.usedMem);
        this.freeText = MemorySizeFormatter.format(MemoryCleaner.getAvailableMemory(this.widget.context));
        return 0;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Integer) result);
        if (this.widget.usedMemText != null) {
            this.widget.usedMemText.setText(this.widget.context.getString(R.string.cleaner_widget_memory_used, this.usedText));
        }
        if (this.widget.freeMemText != null) {
            this.widget.freeMemText.setText(this.widget.context.getString(R.string.cleaner_widget_memory_free, this.freeText));
        }

        SharedPreferences pref = this.widget.context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
        // Example: 1.5 GB used of 4 GB gives 0.375, which the runnable climbs to in 38 steps.
        this.targetProgress = (float) this.usedMem / totalMem;
        pref.edit().putFloat("progress", this.targetProgress).commit();

        if (this.widget.progressBar != null && this.progressRunnable != null) {
            // Reposting is needed because the runnable stops posting itself once it reaches zero
            // while targetProgress is still -1.
            this.widget.progressBar.postDelayed(this.progressRunnable, 15);
        }
        pref.edit().putLong("RemainMemorySize", this.usedMem).commit();
        this.widget.isCleaning = false;
    }

    @Override
    protected final void onPreExecute() {
        SharedPreferences pref = this.widget.context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
        this.progressStart = pref.getFloat("progress", 0.0f);
        this.savedRemain = pref.getLong("RemainMemorySize", 0);
        this.widget.isCleaning = true;
        // Example: a saved progress of 0.62 gives 62 steps, about 0.93 s of count-down at 15 ms
        // per step.
        this.animSteps = Math.round(this.progressStart * 100.0f);
        this.animStep = 0;
        this.targetProgress = -1.0f;
        if (this.widget.progressBar != null) {
            this.progressRunnable = new ProgressAnimRunnable(this);
            this.widget.progressBar.postDelayed(this.progressRunnable, 300);
        }
        super.onPreExecute();
    }
}
