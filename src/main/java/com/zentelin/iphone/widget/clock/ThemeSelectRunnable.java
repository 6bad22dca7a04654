/*
 * Applies a tap on the theme grid: the "more" entry opens the store listing for the theme package,
 * and any other unselected entry becomes the saved theme.
 */
package com.zentelin.iphone.widget.clock;

import android.text.TextUtils;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;

final class ThemeSelectRunnable implements Runnable {
    final int position;
    final ClockSettingActivity activity;

    ThemeSelectRunnable(ClockSettingActivity clockSettingActivity, int position) {
        this.activity = clockSettingActivity;
        this.position = position;
    }

    public final void run() {
        ClockThemeItem clockThemeItem = (ClockThemeItem) this.activity.themeItems.get(this.position);
        if (TextUtils.equals(clockThemeItem.key, "kk_clock_theme_key_default_more")) {
            AppUtil.gotoGooglePlay(this.activity, "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
        } else if (this.position != this.activity.selectedIndex) {
            SettingData.setWidgetClockThemeKey(this.activity, clockThemeItem.key);
            // The new item is marked first and the old one unmarked after, using selectedIndex
            // before it is overwritten; then the grid redraws.
            clockThemeItem.selected = true;
            if (this.activity.selectedIndex != -1) {
                ((ClockThemeItem) this.activity.themeItems.get(this.activity.selectedIndex)).selected = false;
            }
            this.activity.selectedIndex = this.position;
            if (this.activity.adapter != null) {
                this.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
