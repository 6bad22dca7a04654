/*
 * Stand-in for the weather SDK's widget layout (outside code, not served). The weather service is
 * a server that is not here, so the layout only says the weather is not available.
 */
package com.weather.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

public class WeatherLayout extends FrameLayout {

    public WeatherLayout(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText(R.string.weather_unavailable);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
