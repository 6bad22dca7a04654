package com.zentelin.iphone.launcher.theme.store.config;

import android.content.Context;

/** The online themes' config, {"themes":[...]}, as last fetched from the store's server. */
public final class ThemeConfigService {
    /**
     * Also the suffix of the key under which Config keeps the fetched body.
     */
    static final String FILE = "theme_store_cloud_cfg.txt";

    private ThemeConfigService() {
    }

    /** The kept config; with none fetched yet, a config of no themes. */
    public static String getThemeConfigDataNew() {
        String config = Config.cached(FILE);
        // Callers can always parse the result, because a config with no themes is used until a
        // fetch succeeds.
        return config != null ? config : "{\"themes\":[]}";
    }

    /** Fetches the config again, then runs onFetched on the main thread. */
    public static void update(Context context, Runnable onFetched) {
        Config.fetch(context, FILE, onFetched);
    }
}
