/*
 * Launcher widget host view holding only a WeatherView; unlike SafeWeatherWidgetView, any
 * exception from building it propagates.
 */
package com.zentelin.iphone.widget.weather;

import android.content.Context;

import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.weather.widget.view.WeatherView;

public final class WeatherWidgetView extends LauncherKKWidgetHostView {

	public WeatherWidgetView(Context context) {
		super(context);
		this.addView(new WeatherView(context));
	}

}
