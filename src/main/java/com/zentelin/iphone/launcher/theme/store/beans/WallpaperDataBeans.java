package com.zentelin.iphone.launcher.theme.store.beans;

import java.io.Serializable;

/** One wallpaper of the store's server, or one picked on the device (WallpaperLocalUri). */
public class WallpaperDataBeans implements Serializable {
    /**
     * Also names the downloaded copy: NAME.jpg in the cache folder.
     */
    public String WallpaperName;
    public String WallpaperThumbUrl;
    public String WallpaperUrl;
    public String WallpaperLocalUri;
}
