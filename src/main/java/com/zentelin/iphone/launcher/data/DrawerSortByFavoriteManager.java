/*
 * Keeps a count of app starts in a private preferences file and turns it into an ordered list for
 * the drawer. One shared instance writes each start through onAppLaunched and reads all stored
 * counts at once in getSortFavoriteList.
 */
package com.zentelin.iphone.launcher.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The drawer's "sort by favourite" order: how often each app was started from the launcher. */
public final class DrawerSortByFavoriteManager {
    private static DrawerSortByFavoriteManager sInstance;
    private final Context mContext;
    private final SharedPreferences mCounts;

    private DrawerSortByFavoriteManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mCounts = mContext.getSharedPreferences("drawer_sort_favorite", Context.MODE_PRIVATE);
    }

    public static synchronized DrawerSortByFavoriteManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DrawerSortByFavoriteManager(context);
        }
        return sInstance;
    }

    /** Counts one more start of the app. */
    public void onAppLaunched(ComponentName component) {
        if (component != null) {
            String key = component.flattenToString();
            // Reads the current count (0 for a first start) and stores it plus one; apply writes
            // in the background, so an immediate second call still sees the new value.
            mCounts.edit().putInt(key, mCounts.getInt(key, 0) + 1).apply();
        }
    }

    /** The started apps (flattened components), the least started first. */
    public List<String> getSortFavoriteList() {
        final Map<String, ?> counts = mCounts.getAll();
        List<String> list = new ArrayList<String>(counts.keySet());
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Orders ascending by count: with a=3 and b=1, compare(a, b) is 2, so the list
                // comes out [b, a].
                return (Integer) counts.get(a) - (Integer) counts.get(b);
            }
        });
        return list;
    }
}
