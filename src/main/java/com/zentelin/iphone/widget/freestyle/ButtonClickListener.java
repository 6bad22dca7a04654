/*
 * Handles the OK and Cancel buttons of the free-style settings screen. OK saves the settings
 * first. For a new widget it returns RESULT_OK to the style picker, which then broadcasts the
 * create action. For an existing widget it broadcasts a change for this widget id, which the
 * widget view's receiver turns into a refresh. Every click closes the screen.
 */
package com.zentelin.iphone.widget.freestyle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;

final class ButtonClickListener implements View.OnClickListener {

    final FreeStyleSettingActivity activity;

    ButtonClickListener(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                activity.saveSettings();

                if (activity.isNewWidget) {
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    Intent widgetUpdateIntent = new Intent("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE");
                    widgetUpdateIntent.putExtra("intent_widget_id", activity.appWidgetId);
                    activity.sendBroadcast(widgetUpdateIntent);
                }
                break;
	        // Any other button, including Cancel, only reaches finish, so the draft settings are
	        // dropped without saving.
	        default:
		        break;
        }
        activity.finish();
    }

}
