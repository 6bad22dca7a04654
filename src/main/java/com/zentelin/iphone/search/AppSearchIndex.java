package com.zentelin.iphone.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.zentelin.iphone.launcher.util.WordLocaleUtils;

import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Finds the installed apps by the keys of a phone keypad: a label matches when the digits typed
 * begin the key digits of the label or of one of its words (Ab Cd is 22 23, so 2, 22 and 23 find it).
 */
public final class AppSearchIndex {
    private static final String KEYS = "22233344455566677778889999";
    private static AppSearchIndex sInstance;
    private final Context mContext;

    private AppSearchIndex(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppSearchIndex getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppSearchIndex(context);
        }
        return sInstance;
    }

    /** The packages (column "packagename") of the launcher apps whose label matches the digits. */
    public Cursor search(String digits) {
        PackageManager pm = mContext.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LinkedHashSet<String> packages = new LinkedHashSet<String>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            String label = String.valueOf(info.loadLabel(pm));
            for (String word : label.trim().split("\\s+")) {
                if (!word.isEmpty() && toKeys(label.substring(label.indexOf(word))).startsWith(digits)) {
                    packages.add(info.activityInfo.packageName);
                    break;
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"packagename"});
        for (String pkg : packages) {
            cursor.addRow(new Object[] {pkg});
        }
        return cursor;
    }

    /** The key digits of a text: a letter (other scripts by their Latin first letter) its key, a digit itself. */
    static String toKeys(String text) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toLowerCase(text.charAt(i));
            if (c >= 'a' && c <= 'z') {
                keys.append(KEYS.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                keys.append(c);
            } else if (Character.isLetter(c)) {
                String letter = WordLocaleUtils.getIntance().getFirstLetter(String.valueOf(c)).toLowerCase(Locale.ENGLISH);
                keys.append(letter.charAt(0) >= 'a' ? KEYS.charAt(letter.charAt(0) - 'a') : '1');
            }
        }
        return keys.toString();
    }
}
