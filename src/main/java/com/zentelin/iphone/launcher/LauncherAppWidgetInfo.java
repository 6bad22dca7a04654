package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.ContentValues;

/** A widget on the desktop: a system app widget (type 4) or a built-in one (type 5). */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    public ComponentName providerName;

    public LauncherAppWidgetInfo(int appWidgetId, int itemType) {
        this.appWidgetId = appWidgetId;
        this.itemType = itemType;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherProvider.APPWIDGET_ID, appWidgetId);
        // A null provider leaves the column out. An update then keeps whatever provider was saved
        // before.
        if (providerName != null) {
            values.put(LauncherProvider.APPWIDGET_PROVIDER, providerName.flattenToString());
        }
    }
}
