/*
 * Stand-in for the weather SDK's weather view (outside code, not served). The weather service is
 * a server that is not here, so the view only says the weather is not available.
 */
package com.weather.widget.view;

import android.content.Context;

import com.weather.widget.WeatherLayout;

public class WeatherView extends WeatherLayout {

    public WeatherView(Context context) {
        super(context);
    }
}
