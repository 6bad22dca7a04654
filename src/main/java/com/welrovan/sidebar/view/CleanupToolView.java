/*
 * Builds its bar and text in code and shows the memory figures once, at construction. A tap is
 * ignored while a clean is running. Otherwise it samples free memory, runs cleanMemory on the
 * launcher's worker looper and samples again there, then posts back to this view to redraw the bar
 * and report the gain in MB. mCleaning is set and cleared only on the main thread, so at most one
 * clean is in flight.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.cleanupwidget.MemorySizeFormatter;
import com.zentelin.iphone.launcher.LauncherModel;

/**
 * The memory tool of the sidebar: a bar of the memory in use and the free memory. A tap cleans
 * the memory (MemoryCleaner) off the main thread and then tells how many MB it released.
 */
public class CleanupToolView extends LinearLayout implements View.OnClickListener {
    private final ProgressBar mBar;
    private final TextView mText;
    private boolean mCleaning;

    public CleanupToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setMax(100);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextColor(0xff1e88e5);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // Drawn only here and again after each clean; the figures do not refresh between those
        // times.
        showMemory(MemoryCleaner.getAvailableMemory());
    }

    private void showMemory(long available) {
        long total = MemoryCleaner.getTotalMemory();
        // With 4 GB total and 1 GB available, the bar shows 75. A total of 0 shows 0 instead of
        // dividing by zero.
        mBar.setProgress(total > 0 ? (int) (100 * (total - available) / total) : 0);
        mText.setText(getResources().getString(R.string.cleanup_free, MemorySizeFormatter.format(available)));
    }

    @Override
    public void onClick(View v) {
        if (mCleaning) {
            return;
        }
        mCleaning = true;
        final long before = MemoryCleaner.getAvailableMemory();
        final Context context = getContext().getApplicationContext();
        // A Handler on the worker looper keeps the process killing and the second sample off the
        // main thread.
        new Handler(LauncherModel.getWorkerLooper()).post(new Runnable() {
            @Override
            public void run() {
                MemoryCleaner.cleanMemory(context);
                final long after = MemoryCleaner.getAvailableMemory();
                // View.post brings the result back to the main thread, where the views may be
                // touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Whole MB, rounded down: a gain of 700 KB, or a drop, gives the
                        // nothing-to-release text.
                        long released = (after - before) / (1024 * 1024);
                        showMemory(after);
                        mText.setText(released > 0
                                ? getResources().getString(R.string.cleaner_widget_toast_have_release, released)
                                : getResources().getString(R.string.cleaner_widget_toast_have_nothing_to_release));
                        // Cleared only after the result is shown, so taps made during the clean
                        // are dropped.
                        mCleaning = false;
                    }
                });
            }
        });
    }
}
