/*
 * Updates a home-screen free-style widget when a change broadcast names its widget id. If the view
 * already has a style and shape, it reloads the stored settings. Otherwise it rebuilds the view
 * through setupView, which picks up a style type that was saved only after the view was created.
 */
package com.zentelin.iphone.widget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class WidgetChangeReceiver extends BroadcastReceiver {

    final FreeStyleWidgetView widget;

    WidgetChangeReceiver(FreeStyleWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE") && widget.appWidgetId == intent.getIntExtra("intent_widget_id", -1)) {
            if (widget.widgetStyle != null && widget.shapeView != null) {
                widget.refresh();
            } else {
                widget.setupView(widget.appWidgetId);
            }
        }
    }

}
