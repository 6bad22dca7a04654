/*
 * Builds two pages, the local wallpapers first and then the online ones, and starts a refresh of
 * the online config. When the fetch succeeds, the online page reloads and again scrolls to the
 * wallpaper named by the intent, which the fresh list may now hold.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.os.Bundle;

import com.zentelin.iphone.launcher.theme.store.config.Config;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;

/** The store's WALLPAPER tab: the wallpapers on the device and those of the store's server. */
public class WallpaperTabActivity extends StoreTabActivity {
    private WallpaperOnLineView mOnLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the store's screen figures before the pages are built.
        Config.init(this);
        mOnLineView = new WallpaperOnLineView(this);
        setPages(savedInstanceState, new WallpaperLocalView(this), mOnLineView);
        // Per Config.fetch, runs on the main thread only after a successful fetch; a failure
        // leaves the online page as it was.
        WallpaperUtil.updateOnLineWallpaperConfig(this, new Runnable() {
            @Override
            public void run() {
                mOnLineView.update();
                positionWallpaper();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats on every return to the activity, not only on the first start.
        positionWallpaper();
    }

    private void positionWallpaper() {
        String name = getIntent().getStringExtra("wallpaper_name");
        if (name != null) {
            mOnLineView.positionWallpaperByName(name);
        }
    }
}
