package com.zentelin.iphone.widget.clock;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.util.AppUtil;

import java.util.List;

/**
 * Builds the theme list off the UI thread. Previews are inflated in onPostExecute, on the UI
 * thread.
 */
final class ThemeLoadTask extends AsyncTask {
    final ClockSettingActivity activity;

    ThemeLoadTask(ClockSettingActivity clockSettingActivity) {
        this.activity = clockSettingActivity;
    }

    protected final Object doInBackground(Object[] params) {
        // The two built-in themes are always added first, at indices 0 and 1.
        this.activity.addItem(R.layout.clock_widget_theme_default_first, "kk_clock_theme_key_default_first", TextUtils.equals(this.activity.selectedThemeKey, "kk_clock_theme_key_default_first"), false);
        this.activity.addItem(R.layout.clock_widget_theme_default_second, "kk_clock_theme_key_default_second", TextUtils.equals(this.activity.selectedThemeKey, "kk_clock_theme_key_default_second"), false);
        // If the package is installed, its themes follow the built-ins. Otherwise a single "more"
        // entry is added.
        if (AppUtil.isInstalledPackage(this.activity, "com.zentelin.iphone.kkwidget.kkclockwidgettheme")) {
            if (this.activity.themeContext != null) {
                Resources resources = this.activity.themeContext.getResources();
                // The arrays live in another package, so they are looked up by name. getIdentifier
                // returns 0 when a name is missing.
                int identifier = resources.getIdentifier("widget_clock_style_list_id", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                int identifier2 = resources.getIdentifier("widget_clock_style_list_key", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                if (!(identifier == 0 || identifier2 == 0)) {
                    TypedArray obtainTypedArray = resources.obtainTypedArray(identifier);
                    String[] stringArray = resources.getStringArray(identifier2);
                    // Layouts and keys are paired by index. If the lengths differ, no package
                    // theme is added.
                    if (obtainTypedArray.length() == stringArray.length) {
                        for (int i = 0; i < obtainTypedArray.length(); i++) {
                            int resourceId = obtainTypedArray.getResourceId(i, 0);
                            // Entries without a resource ID are skipped, so only valid layouts
                            // reach addItem.
                            if (resourceId != 0) {
                                this.activity.addItem(resourceId, stringArray[i], TextUtils.equals(this.activity.selectedThemeKey, stringArray[i]), true);
                            }
                        }
                    }
                    obtainTypedArray.recycle();
                }
            }
        } else {
            this.activity.addItem(R.layout.clock_widget_theme_default_more, "kk_clock_theme_key_default_more", false, false);
        }
        return this.activity.themeItems;
    }

    protected final void onPostExecute(Object result) {
        // The result is the activity's own themeItems list.
        List list = (List) result;
        this.activity.progressBar.setVisibility(View.GONE);
        for (ClockThemeItem clockThemeItem : (List<ClockThemeItem>) this.activity.themeItems) {
            if (clockThemeItem.fromThemePackage) {
                clockThemeItem.view = this.activity.themeInflater.inflate(clockThemeItem.layoutRes, null);
            } else {
                clockThemeItem.view = this.activity.localInflater.inflate(clockThemeItem.layoutRes, null);
            }
        }
        if (this.activity.adapter != null) {
            this.activity.adapter.release();
        }
        this.activity.adapter = new ClockThemeAdapter(this.activity.localInflater, this.activity.themeItems, this.activity.themeInflater);
        this.activity.gridView.setAdapter(this.activity.adapter);
        super.onPostExecute(list);
    }
}
