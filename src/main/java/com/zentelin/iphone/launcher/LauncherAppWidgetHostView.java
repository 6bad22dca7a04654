package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/** The view of a system widget on the desktop, made by the launcher's widget host. */
public class LauncherAppWidgetHostView extends AppWidgetHostView {
    /**
     * Takes only the context; the rest of the behaviour is AppWidgetHostView's.
     */
    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }
}
