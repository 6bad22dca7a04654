/*
 * One theme in the clock picker: its layout, key, selection flag, which inflater to use, and an
 * optional prebuilt preview.
 */
package com.zentelin.iphone.widget.clock;

import android.view.View;

public final class ClockThemeItem {
    int layoutRes;
    String key;
    boolean selected;
    View view;
    boolean fromThemePackage;

    public ClockThemeItem(int layoutRes, String key, boolean selected, boolean fromThemePackage) {
        this.layoutRes = layoutRes;
        this.key = key;
        this.selected = selected;
        this.fromThemePackage = fromThemePackage;
    }
}
