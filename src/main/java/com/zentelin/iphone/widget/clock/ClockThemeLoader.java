/*
 * Applies the clock theme chosen in settings to the dial and hand images. Two built-in keys map to
 * bundled drawables. Any other key is looked up in a separate theme package through its string and
 * resource arrays, where the matching index picks one drawable per part. If that package is
 * absent, the widget falls back to the first built-in theme, and that key is written back to
 * settings. Each branch also sets the shared second-hand flag, which the hands refresher reads
 * when it computes angles.
 */
package com.zentelin.iphone.widget.clock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

final class ClockThemeLoader implements Runnable {

    final ClockWidgetView widget;

    ClockThemeLoader(ClockWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        // 检查Clock Theme key，默认key时加载默认theme，否则从主题包加载对应的clock theme。
        String widgetClockThemeKey = SettingData.getWidgetClockThemeKey(widget.getContext());
        // TextUtils.equals treats a null key as unequal to both built-in keys, so a missing
        // setting goes to the theme-package branch.
        if (TextUtils.equals(widgetClockThemeKey, "kk_clock_theme_key_default_first")) {
            // 设置默认样式
            widget.dialView.setImageResource(R.drawable.clock_theme_default_first_dial);
            widget.hourView.setImageResource(R.drawable.clock_theme_default_first_hour);
            widget.minuteView.setImageResource(R.drawable.clock_theme_default_first_minute);
            widget.secondView.setImageResource(R.drawable.clock_theme_default_first_second);
            widget.setSecondHandHidden(false);
        } else if (TextUtils.equals(widgetClockThemeKey, "kk_clock_theme_key_default_second")) {
            // 设置默认样式
            widget.dialView.setImageResource(R.drawable.clock_theme_default_second_dial);
            widget.hourView.setImageResource(R.drawable.clock_theme_default_second_hour);
            widget.minuteView.setImageResource(R.drawable.clock_theme_default_second_minute);
            widget.secondView.setImageResource(R.drawable.clock_theme_default_second_second);
            widget.setSecondHandHidden(false);
        } else {
            // 设置对应的皮肤：kkclockwidgettheme
            try {
                // CONTEXT_IGNORE_SECURITY lets this code load resources from the other package. A
                // missing package throws NameNotFoundException, which is handled below.
                Context themeContext = widget.getContext().createPackageContext("com.zentelin.iphone.kkwidget.kkclockwidgettheme", Context.CONTEXT_IGNORE_SECURITY);
                if (themeContext != null) {
                    Resources themeResources = themeContext.getResources();
                    // getIdentifier returns 0 when a name is absent from the theme package. The
                    // five arrays are parallel, so index i in each describes the same theme.
                    int keysId = themeResources.getIdentifier("widget_clock_style_list_key", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                    int dialsId = themeResources.getIdentifier("widget_clock_style_list_dial", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                    int hoursId = themeResources.getIdentifier("widget_clock_style_list_hour", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                    int minutesId = themeResources.getIdentifier("widget_clock_style_list_minute", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");
                    int secondsId = themeResources.getIdentifier("widget_clock_style_list_second", "array", "com.zentelin.iphone.kkwidget.kkclockwidgettheme");

                    // The key, dial, hour and minute arrays are required, and the seconds array is
                    // optional. If a required array is missing, nothing is changed and the current
                    // images stay.
                    if (dialsId != 0 && keysId != 0 && hoursId != 0 && minutesId != 0) {
                        // 获得key list，检查key相同
                        String[] themeKeys = themeResources.getStringArray(keysId);
                        // 使用obtainTypedArray支持多种资源文件
                        TypedArray dialIds = themeResources.obtainTypedArray(dialsId);
                        TypedArray hourIds = themeResources.obtainTypedArray(hoursId);
                        TypedArray minuteIds = themeResources.obtainTypedArray(minutesId);
                        // 检查秒表是否存在
                        widget.setSecondHandHidden(secondsId == 0);
                        TypedArray secondIds = null;
                        if (!ClockWidgetView.secondHandHidden) {
                            secondIds = themeResources.obtainTypedArray(secondsId);
                        }

                        // The required arrays must have the same length, or no theme is applied.
                        // The seconds array's length is not compared with the others.
                        if (themeKeys.length == dialIds.length() && themeKeys.length == hourIds.length() && themeKeys.length == minuteIds.length()) {
                            // 遍历查找key相同的theme
                            for (int i = 0; i < themeKeys.length; i++) {
                                // The first index whose key equals the stored key wins. If no key
                                // matches, the images are left as they were.
                                if (TextUtils.equals(widgetClockThemeKey, themeKeys[i])) {
                                    // getResourceId(i, 0) reads the drawable reference at slot i.
                                    // obtainTypedArray is used so that each entry can be any
                                    // drawable resource type.
                                    widget.dialView.setImageDrawable(themeResources.getDrawable(dialIds.getResourceId(i, 0)));
                                    widget.hourView.setImageDrawable(themeResources.getDrawable(hourIds.getResourceId(i, 0)));
                                    widget.minuteView.setImageDrawable(themeResources.getDrawable(minuteIds.getResourceId(i, 0)));
                                    // INVISIBLE hides the second hand but keeps its layout space,
                                    // so the other views do not shift.
                                    if (ClockWidgetView.secondHandHidden) {
                                        widget.secondView.setVisibility(View.INVISIBLE);
                                    } else {
                                        widget.secondView.setVisibility(View.VISIBLE);
                                        if (secondIds != null) {
                                            widget.secondView.setImageDrawable(themeResources.getDrawable(secondIds.getResourceId(i, 0)));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        dialIds.recycle();
                        hourIds.recycle();
                        minuteIds.recycle();
                        if (secondIds != null) {
                            secondIds.recycle();
                        }
                        // The TypedArrays are recycled whether or not the lengths match.
                        return;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Reached only when the theme package is not installed. The built-in first theme
                // is applied, and its key is saved so that later loads skip the package lookup.
                e.printStackTrace();
                // 主题包不存在，重置为默认样式
                widget.dialView.setImageResource(R.drawable.clock_theme_default_first_dial);
                widget.hourView.setImageResource(R.drawable.clock_theme_default_first_hour);
                widget.minuteView.setImageResource(R.drawable.clock_theme_default_first_minute);
                widget.secondView.setImageResource(R.drawable.clock_theme_default_first_second);
                widget.setSecondHandHidden(false);
                // 重置Clock Theme Key
                SettingData.setWidgetClockThemeKey(widget.getContext(), "kk_clock_theme_key_default_first");
            }
        }
    }
}
