/*
 * Wraps a WeatherLayout in a launcher widget host view; if building it throws, the trace is
 * printed and the widget stays empty with weatherView null.
 */
package com.zentelin.iphone.widget.weather;

import android.content.Context;

import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.weather.widget.WeatherLayout;

public final class SafeWeatherWidgetView extends LauncherKKWidgetHostView {
    WeatherLayout weatherView = null;

    public SafeWeatherWidgetView(Context context) {
        super(context);
        try {
            this.weatherView = new WeatherLayout(context);
            addView(this.weatherView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
