/*
 * Carries a widget provider's info through adding, typed as an app widget. The constructor fills
 * the provider, component name and preview image; bindOptions and boundWidget stay null here.
 */
package com.zentelin.iphone.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;

import com.zentelin.iphone.launcher.LauncherAppWidgetProviderInfo;
import com.zentelin.iphone.launcher.PendingAddItemInfo;

/** A system widget picked in the edit mode, not bound or placed yet. */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
    public AppWidgetProviderInfo info;
    public Bundle bindOptions;
    public AppWidgetHostView boundWidget;
    public int previewImage;

    /**
     * The component name and preview come from the passed LauncherAppWidgetProviderInfo, which is
     * also kept in the info field as its AppWidgetProviderInfo type.
     */
    public PendingAddWidgetInfo(Context launcher, LauncherAppWidgetProviderInfo info) {
        itemType = ITEM_TYPE_APPWIDGET;
        this.info = info;
        componentName = info.provider;
        // A resource id of the provider's preview drawable, copied as is, so 0 when the provider
        // declares none.
        previewImage = info.previewImage;
    }
}
