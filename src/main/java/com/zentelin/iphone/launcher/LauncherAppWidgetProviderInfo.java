package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

/** A system widget provider as the widget list of the edit mode holds it. */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** A copy of the system's provider info. */
    static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        // Rewinds the parcel so the constructor reads from the start of what was just written.
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo copy = new LauncherAppWidgetProviderInfo(p);
        // The copy has been read out of the parcel already, so recycling it here is in order.
        p.recycle();
        return copy;
    }
}
