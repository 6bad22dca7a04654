package com.zentelin.iphone.launcher.data;

import android.content.Context;

/** The drawer's "sort by favourite" order; one instance per process, created at start. */
public final class DrawerSortByFavoriteManager {
    private static DrawerSortByFavoriteManager sInstance;
    private final Context mContext;

    private DrawerSortByFavoriteManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DrawerSortByFavoriteManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DrawerSortByFavoriteManager(context);
        }
        return sInstance;
    }
}
