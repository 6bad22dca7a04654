package android.app.wallpaper;

/**
 * Host fix: Robolectric's wallpaper shadow names this API 36 class, which the SDK 35 runtime lacks,
 * so WallpaperManager could not load at all in the host. Nothing uses it.
 */
public final class WallpaperDescription {
}
