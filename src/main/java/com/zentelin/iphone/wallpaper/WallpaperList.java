package com.zentelin.iphone.wallpaper;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.ArrayList;
import java.util.Collection;

/** The wallpaper tab's tiles: the launcher's picker, the system pickers, a colour, the transparent live wallpaper. */
public final class WallpaperList {
    private WallpaperList() {
    }

    public static Collection<WallpaperItem> getWallpaperItems() {
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        items.add(new WallpaperItem(48, R.drawable.wallpaper_preview_gallery, R.string.wallpaper_gallery));
        items.add(new WallpaperItem(49, R.drawable.wallpaper_preview_system, R.string.wallpaper_system));
        items.add(new WallpaperItem(50, R.drawable.wallpaper_preview_color, R.string.wallpaper_color));
        items.add(new WallpaperItem(54, R.drawable.wallpaper_preview_transparent, R.string.wallpaper_transparent));
        return items;
    }
}
