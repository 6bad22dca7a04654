package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;

/** A system widget provider as the widget list of the edit mode holds it. */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
}
