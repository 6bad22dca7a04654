/*
 * Launcher widget that shows used and free memory with a progress bar, and starts a
 * MemoryCleanTask when its fast clean area is tapped. The constructor builds the views.
 * onAttachedToWindow fills them with fresh figures and saves the used bytes and the progress
 * fraction to shared preferences, which the task reads as its starting point.
 */
package com.zentelin.iphone.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.cleanupwidget.MemorySizeFormatter;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.launcher.data.UserFonts;

public final class MemoryCleanerWidget extends LauncherKKWidgetHostView {
    Context context;
    TextView usedMemText;
    TextView freeMemText;
    ProgressBar progressBar;
    boolean isCleaning;

    public MemoryCleanerWidget(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any failure while inflating or wiring the views is swallowed, so the view fields may
        // stay null; the later null checks rely on this.
        try {
            inflater.inflate(R.layout.cleaner_widget_base, this);

            View fastCleanView = findViewById(R.id.part_fastclean);

            usedMemText = (TextView) findViewById(R.id.used_mem);
            freeMemText = (TextView) findViewById(R.id.last_mem);
            // The user's chosen font, if any, is applied to both memory labels with the saved
            // style.
            Typeface typefaceFromPref = UserFonts.getTypefaceFromPref(this.context);
            if (typefaceFromPref != null) {
                int style = UserFonts.getTypefaceStyleFromPref(this.context);
                usedMemText.setTypeface(typefaceFromPref, style);
                freeMemText.setTypeface(typefaceFromPref, style);
            }
            progressBar = (ProgressBar) findViewById(R.id.memory_progress);

            fastCleanView.setOnClickListener(new CleanClickListener(this));
        } catch (Exception e) {
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        long totalMem = MemoryCleaner.getTotalMemory();
        long usedMem = totalMem - MemoryCleaner.getAvailableMemory(context);

        String usedText = MemorySizeFormatter.format(usedMem);
        String freeText = MemorySizeFormatter.format(MemoryCleaner.getAvailableMemory(context));

        if (usedMemText != null) {
            usedMemText.setText(context.getString(R.string.cleaner_widget_memory_used, usedText));
        }

        if (freeMemText != null) {
            freeMemText.setText(context.getString(R.string.cleaner_widget_memory_free, freeText));
        }

        if (progressBar != null) {
            // Example: 4 GB total and 1.5 GB available gives 2.5 GB used, a fraction of 0.625 and
            // a bar value of 63.
            float progress = (float) usedMem / totalMem;
            progressBar.setProgress(Math.round(100 * progress));

            // Preferences are written only when the progress bar exists, so a widget without one
            // leaves the task's saved starting values unchanged.
            SharedPreferences pref = context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
            pref.edit().putLong("RemainMemorySize", usedMem).commit();
            pref.edit().putFloat("progress", progress).commit();
        }
        super.onAttachedToWindow();
    }
}
