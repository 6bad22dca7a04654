/*
 * Holds one home-screen item's type, place and size, with shared ways to copy it, write it into a
 * favorites row and show it in logs. copyFrom copies the base fields, onAddToDatabase puts them
 * into ContentValues, and the two static helpers turn an icon bitmap into PNG bytes for the icon
 * column.
 */
package com.zentelin.iphone.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * One item of the home screen as stored in the favorites table: an app, a shortcut, a folder or a
 * widget, with its place (container, screen, cell) and size in cells.
 */
public class ItemInfo {
    /**
     * Marks an item that has no saved row yet; also the container until one is set.
     */
    public static final int NO_ID = -1;

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    public static final int ITEM_TYPE_KK_WIDGET = 5;
    public static final int ITEM_TYPE_PRIVATE_FOLDER = -4;

    public static final int CONTAINER_DESKTOP = -100;
    public static final int CONTAINER_HOTSEAT = -101;

    public long id = NO_ID;
    public int itemType;
    public long container = NO_ID;
    /**
     * A screen or cell of -1 means the item has no place yet.
     */
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public CharSequence title;
    public Intent intent;

    public ItemInfo() {
    }

    /**
     * Copies the same fields as copyFrom, sharing the title and intent objects instead of cloning
     * them.
     */
    ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    public void copyFrom(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        title = info.title;
        intent = info.intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /** Writes the fields this item stores into the values of its favorites row. */
    void onAddToDatabase(ContentValues values) {
        // The id and the minimum spans are not written; only type, place, span, title and intent
        // are.
        values.put(LauncherProvider.ITEM_TYPE, itemType);
        values.put(LauncherProvider.CONTAINER, container);
        values.put(LauncherProvider.SCREEN, screenId);
        values.put(LauncherProvider.CELLX, cellX);
        values.put(LauncherProvider.CELLY, cellY);
        values.put(LauncherProvider.SPANX, spanX);
        values.put(LauncherProvider.SPANY, spanY);
        if (title != null) {
            // A null title or intent leaves its column out of the values instead of writing null.
            values.put(LauncherProvider.TITLE, title.toString());
        }
        if (intent != null) {
            // The intent is stored as its URI string, built with flags 0.
            values.put(LauncherProvider.INTENT, intent.toUri(0));
        }
    }

    static byte[] flattenBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The stream starts at the raw ARGB size, 4 bytes per pixel: for a 96 x 96 icon, 96 * 96 *
        // 4 = 36864 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void writeBitmap(ContentValues values, Bitmap bitmap) {
        byte[] data = flattenBitmap(bitmap);
        // A null bitmap leaves the icon column out of the values.
        if (data != null) {
            values.put(LauncherProvider.ICON, data);
        }
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screenId
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
    }
}
