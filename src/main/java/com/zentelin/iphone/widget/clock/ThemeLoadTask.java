/*
 * Builds the clock theme list for ClockSettingActivity in two stages. The background stage appends
 * to the activity's themeItems: the two built-in themes, then either the layouts named by the
 * theme package's paired arrays or, if that package is missing, a "more" entry. The main-thread
 * stage hides the progress bar, inflates a preview for each item with the matching inflater, and
 * binds a fresh adapter to the grid.
 */
package com.zentelin.iphone.widget.clock;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.util.AppUtil;

import java.util.List;

final class ThemeLoadTask extends AsyncTask {
    final ClockSettingActivity activity;

    ThemeLoadTask(ClockSettingActivity clockSettingActivity) {
        this.activity = clockSettingActivity;
    }

    protected final Object doInBackground(Object[] params) {
        this.activity.addItem(R.layout.clock_widget_theme_default_first, "kk_clock_theme_key_default_first", TextUtils.equals(this.activity.selectedThemeKey, "kk_clock_theme_key_default_first"), false);
        this.activity.addItem(R.layout.clock_widget_theme_default_second, "kk_clock_theme_key_default_second", TextUtils.equals(this.activity.selectedThemeKey, "kk_clock_theme_key_default_second"), false);
        // If the package is installed but its context could not be created, neither theme-package
        // items nor the "more" entry are added.
        if (AppUtil.isInstalledPackage(this.activity, "com.zentelin.iphone.kkwidget.kkclockwidgettheme")) {
            if (this.activity.themeContext != null) {
                Resources resources = this.activity.themeContext.getResources();
                // The arrays are looked up by name in the theme package's own resources;
                // getIdentifier returns 0 for a missing name, and then the package adds nothing.
                int layoutsId = resources.getIdentifier("widget_clock_style_list_id", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                int keysId = resources.getIdentifier("widget_clock_style_list_key", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                if (!(layoutsId == 0 || keysId == 0)) {
                    TypedArray layouts = resources.obtainTypedArray(layoutsId);
                    String[] keys = resources.getStringArray(keysId);
                    // Layouts and keys pair by index, so arrays of different lengths are skipped
                    // entirely rather than matched in part.
                    if (layouts.length() == keys.length) {
                        for (int i = 0; i < layouts.length(); i++) {
                            int resourceId = layouts.getResourceId(i, 0);
                            // Entries that do not resolve to a resource read as 0 and are skipped;
                            // the remaining pairs keep their matching indexes.
                            if (resourceId != 0) {
                                this.activity.addItem(resourceId, keys[i], TextUtils.equals(this.activity.selectedThemeKey, keys[i]), true);
                            }
                        }
                    }
                    layouts.recycle();
                }
            }
        } else {
            // The "more" entry is always added unselected.
            this.activity.addItem(R.layout.clock_widget_theme_default_more, "kk_clock_theme_key_default_more", false, false);
        }
        return this.activity.themeItems;
    }

    protected final void onPostExecute(Object result) {
        List list = (List) result;
        this.activity.progressBar.setVisibility(View.GONE);
        for (ClockThemeItem clockThemeItem : (List<ClockThemeItem>) this.activity.themeItems) {
            // Theme-package items are only added when themeContext existed, which is also when
            // onCreate set themeInflater.
            if (clockThemeItem.fromThemePackage) {
                clockThemeItem.view = this.activity.themeInflater.inflate(clockThemeItem.layoutRes, null);
            } else {
                clockThemeItem.view = this.activity.inflater.inflate(clockThemeItem.layoutRes, null);
            }
        }
        if (this.activity.adapter != null) {
            this.activity.adapter.release();
        }
        this.activity.adapter = new ClockThemeAdapter(this.activity.inflater, this.activity.themeItems, this.activity.themeInflater);
        this.activity.gridView.setAdapter(this.activity.adapter);
        super.onPostExecute(list);
    }
}
