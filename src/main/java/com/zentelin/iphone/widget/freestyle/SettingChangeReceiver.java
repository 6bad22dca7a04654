/*
 * Refreshes the settings preview when an app pick for this activity's widget is broadcast. Intents
 * without the action or with another widget id are ignored. A missing id reads as -1, which never
 * matches, because the receiver is only registered for ids of 0 or more.
 */
package com.zentelin.iphone.widget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zentelin.iphone.widget.freestyle.util.WidgetStorage;

final class SettingChangeReceiver extends BroadcastReceiver {

    final FreeStyleSettingActivity activity;

    SettingChangeReceiver(FreeStyleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE") && intent.getIntExtra("intent_widget_id", -1) == activity.appWidgetId) {
            // The true flag reads the draft list saved in onActivityResult.
            activity.appList = WidgetStorage.getAppList(activity, activity.appWidgetId, true);
            activity.widgetStyle.setAppList(activity.appList);
            activity.shapeView.refreshShape();
            activity.shapeView.invalidate();
        }
    }

}
