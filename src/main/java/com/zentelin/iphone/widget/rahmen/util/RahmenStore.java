/*
 * Stores each frame widget's type and image file names in a private preferences file, under
 * "type_" and "images_" keys plus the widget id, with the names joined by commas. A widget counts
 * as saved only when its type key exists, and save commits both keys in one edit.
 */
package com.zentelin.iphone.widget.rahmen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;

/** Keeps each photo frame widget's data in the preferences, by widget id. */
public final class RahmenStore {
    private final SharedPreferences prefs;

    public RahmenStore(Context context) {
        prefs = context.getSharedPreferences("rahmen_store", Context.MODE_PRIVATE);
    }

    /** The widget's data, or null when none was saved. */
    public RahmenData get(int widgetId) {
        String type = prefs.getString("type_" + widgetId, null);
        if (type == null) {
            return null;
        }
        RahmenData data = new RahmenData();
        data.setWidgetId(widgetId);
        data.setType(type);
        String images = prefs.getString("images_" + widgetId, "");
        if (images.length() > 0) {
            // An empty images string leaves the list empty instead of holding one empty name.
            data.getImages().addAll(Arrays.asList(images.split(",")));
        }
        return data;
    }

    public void save(RahmenData data) {
        prefs.edit().putString("type_" + data.getWidgetId(), data.getType())
                .putString("images_" + data.getWidgetId(), TextUtils.join(",", data.getImages())).commit();
    }
}
