/*
 * Renders widget preview bitmaps. Both generateWidgetPreview overloads load a drawable and hand it
 * to render: the static one uses a package resource, and the instance one uses a provider's
 * preview image or falls back to its icon. render scales the drawable down, never up, until its
 * width fits maxWidth, then draws it through renderDrawableToBitmap. The cell size limits come
 * from the device profile read at construction.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws the preview images of widgets, no wider than the cells they would take. */
final class WidgetPreviewLoader {
    private final Launcher mLauncher;
    private final DeviceProfile mGrid;

    WidgetPreviewLoader(Launcher launcher, IconCache iconCache) {
        mLauncher = launcher;
        // The profile comes from the app-wide singleton; the iconCache argument is not kept.
        mGrid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
    }

    int maxWidthForWidgetPreview(int spanX) {
        return spanX * mGrid.cellWidthPx;
    }

    int maxHeightForWidgetPreview() {
        // Full grid height. Example: 4 rows of 100 px give 400.
        return (int) mGrid.numRows * mGrid.cellHeightPx;
    }

    /** The preview drawable of a package, scaled down to maxWidth; null when it has none. */
    static Bitmap generateWidgetPreview(PackageManager pm, String packageName, int previewResId, int maxWidth,
            Bitmap preview, int[] span) {
        // A resource id of 0 means no preview, so no lookup is made and the result is null.
        Drawable drawable = previewResId == 0 ? null : pm.getDrawable(packageName, previewResId, null);
        return drawable == null ? null : render(drawable, maxWidth, preview, null);
    }

    /** The provider's preview image, or its icon, scaled down to maxWidth; outSizeBeforeScale[0] is its width. */
    Bitmap generateWidgetPreview(AppWidgetProviderInfo info, int maxWidth, Bitmap preview, int[] outSizeBeforeScale) {
        Drawable drawable = info.loadPreviewImage(mLauncher, 0);
        if (drawable == null) {
            drawable = info.loadIcon(mLauncher, 0);
        }
        return render(drawable, maxWidth, preview, outSizeBeforeScale);
    }

    private static Bitmap render(Drawable drawable, int maxWidth, Bitmap preview, int[] outSizeBeforeScale) {
        // A drawable with no intrinsic size reports -1; clamping to 1 keeps the bitmap from being
        // zero-sized, and outSizeBeforeScale receives the clamped width.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        if (outSizeBeforeScale != null) {
            outSizeBeforeScale[0] = width;
        }
        // Example: width 400 and maxWidth 300 give a scale of 0.75, so a 400 by 200 drawable
        // becomes 300 by 150. A drawable of width 300 or less keeps a scale of 1.
        float scale = width > maxWidth ? maxWidth / (float) width : 1f;
        width = Math.max(1, (int) (width * scale));
        height = Math.max(1, (int) (height * scale));
        if (preview == null) {
            // A preview bitmap passed in is drawn into as it is, at whatever size it has; the
            // drawable covers only its top-left width by height area.
            preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        renderDrawableToBitmap(drawable, preview, 0, 0, width, height);
        return preview;
    }

    static void renderDrawableToBitmap(Drawable drawable, Bitmap bitmap, int x, int y, int w, int h) {
        Canvas canvas = new Canvas(bitmap);
        // The bounds are saved and restored so other users of the same drawable keep theirs.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(x, y, x + w, y + h);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
    }
}
