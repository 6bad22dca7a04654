package com.zentelin.iphone.launcher;

/** A built-in widget picked in the edit mode, not on the desktop yet. */
public class PendingAddKKWidgetInfo extends PendingAddItemInfo {
    public LauncherAppWidgetInfo info;

    public PendingAddKKWidgetInfo(LauncherAppWidgetInfo info) {
        this.info = info;
        // Type and spans are copied from info; later changes to info do not show here.
        itemType = info.itemType;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
    }
}
