package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;

/** Icon bitmaps and screen-size helpers shared by the launcher. */
public final class Utilities {
    /** Icon edge in dp until the device profile sets the real size. */
    private static final float DEFAULT_ICON_SIZE_DP = 48f;
    /**
     * -1 means not set yet. initStatics then fills in the 48 dp default.
     */
    private static int sIconWidth = -1;
    private static int sIconHeight = -1;
    private static final Canvas sCanvas = new Canvas();

    private Utilities() {
    }

    /** Called by the device profile once it knows the icon size of the grid. */
    static void setIconSize(int widthPx) {
        // Icons are square: the width sets both edges.
        sIconWidth = sIconHeight = widthPx;
    }

    /**
     * Fills in the default only while no size is set, so a size from setIconSize is kept.
     */
    private static void initStatics(Context context) {
        if (sIconWidth <= 0) {
            sIconWidth = sIconHeight = pxFromDp(DEFAULT_ICON_SIZE_DP, context.getResources().getDisplayMetrics());
        }
    }

    /** Draws the drawable, scaled to keep its aspect ratio, into a new icon-sized bitmap. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // sCanvas is shared and holds one target bitmap at a time, so each drawing runs under its
        // lock.
        synchronized (sCanvas) {
            initStatics(context);
            int width = sIconWidth;
            int height = sIconHeight;
            if (icon instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                // A bitmap with no density gets the screen's density, so its intrinsic size is in
                // screen pixels.
                if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    ((BitmapDrawable) icon).setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            // Fits the drawable inside the square, keeping its aspect ratio. Example: icon 96,
            // source 200 x 100, ratio 2 gives 96 x 48, drawn at top 24. A drawable with no
            // intrinsic size fills the whole square.
            if (sourceWidth > 0 && sourceHeight > 0) {
                float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(sIconWidth, sIconHeight, Bitmap.Config.ARGB_8888);
            sCanvas.setBitmap(bitmap);
            int left = (sIconWidth - width) / 2;
            int top = (sIconHeight - height) / 2;
            // The drawable's bounds are put back afterwards, so other holders of it see their own
            // bounds.
            Rect old = new Rect(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(sCanvas);
            icon.setBounds(old);
            // Detaches the new bitmap from the shared canvas.
            sCanvas.setBitmap(null);
            return bitmap;
        }
    }

    /** Scales the bitmap to the icon size when it has another size. */
    static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
        // createIconBitmap takes this same lock again. Java monitors are reentrant, so this does
        // not block.
        synchronized (sCanvas) {
            initStatics(context);
            // A bitmap already at the icon size is returned as it is, not as a copy.
            if (bitmap.getWidth() == sIconWidth && bitmap.getHeight() == sIconHeight) {
                return bitmap;
            }
            return createIconBitmap(new BitmapDrawable(context.getResources(), bitmap), context);
        }
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    private static float diagonalInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels;
        double h = dm.heightPixels;
        // Uses densityDpi, the density bucket, not the exact dpi. Example: 1080 x 1920 at 480
        // gives about 2203 / 480 = 4.59 inches.
        return (float) Math.sqrt(w * w + h * h) / dm.densityDpi;
    }

    /** A screen of at most 4 inches across. */
    public static boolean isSmallPhone(Context context) {
        return diagonalInches(context) <= 4.0f;
    }

    /** A screen of 6 inches across or more. */
    public static boolean isSixInChPhone(Context context) {
        return diagonalInches(context) >= 6.0f;
    }

    /** The icon as a drawable whose bounds are the icon size; every place (2 is the drawer) has one size here. */
    public static Drawable createIconDrawable(Context context, Bitmap icon, int place) {
        initStatics(context);
        FastBitmapDrawable drawable = new FastBitmapDrawable(icon);
        drawable.setBounds(0, 0, sIconWidth, sIconHeight);
        return drawable;
    }

    /** True when this app is the home screen the system starts. */
    public static boolean isDefaultLauncher(Context context) {
        // With no default home app chosen, the system's chooser resolves instead, so this gives
        // false.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Starts the activity for a result; when nothing can take the intent, says so. */
    static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            // A SecurityException, for an activity the launcher may not start, shows the same
            // message.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** The size of the icon's visible (not transparent) part relative to the bitmap, as {x, y}. */
    static float[] getIconScaleXY(Bitmap icon) {
        int width = icon.getWidth();
        int height = icon.getHeight();
        // One int per pixel. A 192 x 192 icon takes 36,864 ints, about 144 KB.
        int[] pixels = new int[width * height];
        icon.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The unsigned shift leaves the alpha byte. Any alpha above zero counts as
                // visible.
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // A fully transparent bitmap counts as all visible: {1, 1}.
        if (right < 0) {
            return new float[] {1f, 1f};
        }
        // Example: in a 100 x 100 bitmap, visible columns 10 to 89 give 80 / 100 = 0.8.
        return new float[] {(right - left + 1) / (float) width, (bottom - top + 1) / (float) height};
    }
}
