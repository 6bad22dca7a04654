package com.zentelin.iphone.launcher.theme.store.config;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.zentelin.iphone.a.HttpFetcher;
import com.zentelin.iphone.a.HttpCallback;
import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.io.IOException;

/** The store's screen figures, and its configs fetched from the store's server and kept. */
public final class Config {
    /**
     * Both stay zero until init has run.
     */
    public static int widthPixels;
    public static float density;

    private Config() {
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        density = dm.density;
    }

    /** The config last fetched from the file of the store's server, or null. */
    public static String cached(String file) {
        // The key must match the one fetch writes: "store_config_" followed by the file name.
        return PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext())
                .getString("store_config_" + file, null);
    }

    /**
     * Fetches the config file from the store's server (SettingData.getStoreServer), keeps it and
     * then runs onFetched on the main thread. A failed fetch keeps the last config and runs nothing.
     */
    public static void fetch(final Context context, final String file, final Runnable onFetched) {
        try {
            HttpFetcher.get(context, new HttpCallback() {
                @Override
                public void back(String body) {
                    // commit writes before returning, so code run by onFetched already sees the
                    // new body in cached.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("store_config_" + file, body).commit();
                    onFetched.run();
                }
            }, SettingData.getStoreServer(context) + file, new Bundle());
        } catch (IOException e) {
            // A request that cannot be started is only logged. onFetched does not run, and the
            // kept config stays.
            e.printStackTrace();
        }
    }
}
