/*
 * Turns seek-bar moves on the settings screen into draft changes and preview updates. Only the
 * widget-size bar's value is saved directly, read from the bar in saveSettings.
 */
package com.zentelin.iphone.widget.freestyle;

import android.widget.SeekBar;

import com.ilauncher.ios11.iphone.theme.R;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final FreeStyleSettingActivity activity;

    SeekBarListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.application_count:
                // Same step formula as onCreate: with min 4, max 12 and 4 steps, step is 2, so
                // progress 3 gives 3 × 2 + 4 = 10 apps.
                int step = (activity.widgetStyle.getMaxCount() - activity.widgetStyle.getMinCount()) / activity.widgetStyle.getStepCount();
                int count = progress * step + activity.widgetStyle.getMinCount();
                activity.widgetStyle.setAppCount(count);
                activity.shapeView.refreshShape();
                activity.shapeView.invalidate();
                break;
            case R.id.widget_size:
                // Progress 0–70 maps to a scale of 0.30–1.00.
                activity.widgetScale = (progress + 30) / 100.0f;
                activity.applyWidgetScale();
                activity.shapeView.invalidate();
                break;
            case R.id.column_size:
                // Progress 0–2 becomes width level 2–4.
                activity.setWidgetWidthLevel(progress + 2);
                break;
            case R.id.row_size:
                activity.setWidgetHeightLevel(progress + 2);
                break;
	        default:
		        break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
