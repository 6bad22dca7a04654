/*
 * Converts the screen's smallest width and height from px to dp and builds one DeviceProfile from
 * those sizes and five reference screens. It then hands that profile's icon size to Utilities
 * before returning, so the profile is ready to read. The static helpers convert between px, dp and
 * sp with the given display metrics.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;

/** Builds the device profile of this screen from reference profiles and the settings. */
public class DynamicGrid {
    private final DeviceProfile mProfile;

    /**
     * Divides by the density ratio; at 320 dpi the ratio is 320 / 160 = 2, so 720 px gives 360 dp.
     */
    public static float dpiFromPx(int size, DisplayMetrics metrics) {
        float densityRatio = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return size / densityRatio;
    }

    /**
     * Rounds to the nearest whole pixel; at density 2, 13.3 dp gives 26.6, so 27 px.
     */
    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static int pxFromSp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }

    public DynamicGrid(Context context, Resources resources, int minWidthPx, int minHeightPx,
            int widthPx, int heightPx, int availableWidthPx, int availableHeightPx) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Reference screens (smallest width and height in dp); their label sizes are interpolated.
        ArrayList<DeviceProfile> profiles = new ArrayList<DeviceProfile>();
        profiles.add(new DeviceProfile("Small phone", 255, 300, 4, 4, 48, 12, 5, 48));
        profiles.add(new DeviceProfile("Phone", 335, 567, 5, 4, 56, 13, 5, 56));
        profiles.add(new DeviceProfile("Large phone", 406, 694, 5, 4, 64, 14, 5, 56));
        profiles.add(new DeviceProfile("Tablet", 575, 904, 5, 5, 72, 14, 7, 60));
        profiles.add(new DeviceProfile("Large tablet", 727, 1207, 6, 6, 76, 14, 7, 64));
        // Only the smallest width and height go in as dp; the full and available sizes stay in px.
        mProfile = new DeviceProfile(context, profiles, dpiFromPx(minWidthPx, dm), dpiFromPx(minHeightPx, dm),
                widthPx, heightPx, availableWidthPx, availableHeightPx, resources);
        // Passes the chosen profile's icon size, in px, on to Utilities.
        Utilities.setIconSize(mProfile.iconSizePx);
    }

    public DeviceProfile getDeviceProfile() {
        return mProfile;
    }
}
