package com.zentelin.iphone.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

/** The label font the user picked for the icons: a family name and a style, kept in the settings. */
public final class UserFonts {
    static final String KEY_FONT = "pref_icon_font";
    static final String KEY_FONT_STYLE = "pref_icon_font_style";
    /**
     * Later reads return this cached face until the family is loaded again, so a changed setting
     * shows only after that reload.
     */
    private static Typeface sTypeface = Typeface.DEFAULT;

    private UserFonts() {
    }

    /** Loads the picked font family ("" or none is the system default). */
    public static void setTypefaceFromSelectFromAllIconFontString(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String family = sp.getString(KEY_FONT, "");
        // An empty family gives Typeface.DEFAULT, and the stored style is then not applied.
        sTypeface = family.length() == 0 ? Typeface.DEFAULT : Typeface.create(family, getTypefaceStyleFromPref(context));
    }

    public static Typeface getTypefaceFromPref(Context context) {
        return sTypeface;
    }

    /** One of Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC. */
    public static int getTypefaceStyleFromPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FONT_STYLE, Typeface.NORMAL);
    }
}
