package com.zentelin.iphone.wallpaper;

/** A tile of the edit mode's wallpaper tab: what it starts (its type), its preview and its title. */
public final class WallpaperItem {
    public final int type;
    public final int previewResId;
    public final int title;

    WallpaperItem(int type, int previewResId, int title) {
        this.type = type;
        this.previewResId = previewResId;
        this.title = title;
    }
}
