package android.app.wallpaper;

/**
 * The host's gap: Robolectric's wallpaper shadow names this class of a later Android, which the
 * SDK 35 runtime lacks, so WallpaperManager could not load. Its name is all the shadow needs.
 */
public final class WallpaperDescription {
}
