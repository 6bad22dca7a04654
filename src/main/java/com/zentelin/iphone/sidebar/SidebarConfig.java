/*
 * Process-wide holder of sidebar and drag-handle settings, created once from the application
 * context. The constructor fixes display-derived sizes by converting dp values with the screen
 * density. loadPreferences then reads the user options and the handle position from the default
 * shared preferences, and SwitchService calls it again on each preference change. Screen size is
 * read from the window manager on every call, so handle positions stored as percentages follow the
 * current display.
 */
package com.zentelin.iphone.sidebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.sidebar.ui.ThumbnailDrawable;

public final class SidebarConfig {
    public static SidebarConfig instance;
    public boolean showRamBar;
    public boolean dragHandleEnabled;
    public boolean sidebarEnabled;
    public int columnCount;
    public float sizeScale;
    public Drawable thumbnailDrawable;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int baseSize;
    public int maxSize;
    public int closeDistance;
    public int handlePosStart;
    public int handleHeight;
    public int transparentColor;
    public int handleMargin;
    public int handleOffset;
    public int maxHandleWidth;
    public int minHandleWidth;
    public int handleWidth;
    public boolean handleHidden;
    public int handleColor;
    public float handleOpacity;
    public boolean autoHideHandle;
    public int handleMinSize;
    public int handleMaxSize;

    private int defaultHandleHeight;
    public float density;
    public int handleSizeDp;
    public int handleSizePx;
    public int handleMarginDp;
    public boolean animate;
    private int handleInset;
    private WindowManager windowManager;
    private int hotseatHeight;

    private SidebarConfig(Context context) {
        hotseatHeight = SettingData.getSideBarHotseatHeight(context);
        this.columnCount = 1;
        this.animate = true;
        this.sizeScale = 1.0F;
        this.baseSize = 60;
        this.maxSize = 100;
        this.handleWidth = 60;
        this.handleSizeDp = 60;
        this.handleSizePx = 60;
        this.handleMarginDp = 8;
        this.dragHandleEnabled = false;
        this.density = context.getResources().getDisplayMetrics().density;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        try {
            this.windowManager.getDefaultDisplay().getRealSize(point);
        } catch (Error e) {
            // If getRealSize throws an Error, the plain display size is read instead.
            this.windowManager.getDefaultDisplay().getSize(point);
        }
        this.transparentColor = context.getResources().getColor(R.color.sidebar_color_transparent);
        // The default handle height is 60 dp rounded to pixels: at density 2.0, (int)(120 + 0.5) =
        // 120 px.
        this.defaultHandleHeight = ((int) (this.density * 60.0F + 0.5D));
        this.handleInset = Math.round(5.0F * this.density);
        this.sidebarEnabled = true;
        this.maxHandleWidth = Math.round(80.0F * this.density);
        this.minHandleWidth = Math.round(40.0F * this.density);
        // maxSize and handleWidth start as dp values and are converted in place, so at density 2.0
        // they become 200 and 120 px. handleSizePx converts handleSizeDp the same way.
        this.maxSize = Math.round(this.maxSize * this.density);
        this.handleWidth = Math.round(this.handleWidth * this.density);
        this.handleSizePx = Math.round(this.handleSizeDp * this.density);
        this.closeDistance = Math.round(60.0F * this.density);
        try {
            this.thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
            this.thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        } catch (Exception ex) {
        }
        // If the dimensions cannot be read, both stay 0 and the drawable is built 0 by 0.
        this.thumbnailDrawable = new ThumbnailDrawable(this.thumbnailWidth, this.thumbnailHeight);
        // Runs last because it needs density, transparentColor, defaultHandleHeight and
        // hotseatHeight, which are set above.
        loadPreferences(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static SidebarConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the shared instance does not keep an activity.
            instance = new SidebarConfig(context.getApplicationContext());
        }
        return instance;
    }

    public final int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public final void loadPreferences(Context context, SharedPreferences preferences) {
        this.columnCount = 1;
        this.animate = preferences.getBoolean("animate", true);
        // The base size is fixed at 60 regardless of preferences, just as columnCount stays 1.
        this.baseSize = Integer.valueOf("60");
        this.showRamBar = preferences.getBoolean("show_rambar", false);
        loadHandlePosition(context, preferences);
        // With baseSize 60, a margin of 8 dp and density 2.0: min = round(68 × 2) = 136 px and max
        // = round(84 × 2) = 168 px.
        this.handleMinSize = Math.round((this.baseSize + this.handleMarginDp) * this.density);
        this.handleMaxSize = Math.round((this.baseSize + 3 * this.handleMarginDp) * this.density);
        this.handleColor = preferences.getInt("drag_handle_color", this.transparentColor);
        // The preference is stored as a percentage, so the default 30 gives 0.3.
        this.handleOpacity = (preferences.getInt("drag_handle_opacity", 30) / 100.0F);
        this.autoHideHandle = preferences.getBoolean("auto_hide_handle", false);
        this.dragHandleEnabled = preferences.getBoolean("drag_handle_enable", false);
        this.handleHidden = false;
        this.handleOffset = Integer.valueOf("0");
        this.handleMargin = Math.round(20.0F * this.density);
    }

    public final int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public final int getWidthForStyle(Context context) {
        if (TextUtils.equals(SettingData.getSidebarStyle(context), "not full screen")) {
            // Only the style value "not full screen" narrows the width, by the slidingmenu_offset
            // dimension; any other value, including null, returns the full width.
            return getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
        }
        return getScreenWidth();
    }

    /**
     * The default start is a percentage of the screen height, computed with integer division. For
     * a height of 2000 px, a hotseat of 300 px and a 120 px handle: (2000 - 300 - 60) / (2000 /
     * 100) = 1640 / 20 = 82.
     */
    public final void loadHandlePosition(Context context, SharedPreferences preferences) {
        // Default start position as a percentage of the screen height
        int defaultPos = (getScreenHeight() - hotseatHeight - this.defaultHandleHeight / 2) / (getScreenHeight() / 100);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean landscapeConfig = context.getResources().getBoolean(R.bool.hotseat_transpose_layout_with_orientation);

        // Landscape keys are used only when the device is in landscape and the
        // hotseat_transpose_layout_with_orientation resource is true; otherwise the portrait keys
        // apply.
        if ((landscape) && (landscapeConfig)) {
            this.handlePosStart = preferences.getInt("handle_pos_start_relative_land", defaultPos);
            this.handleHeight = preferences.getInt("handle_height_land", this.defaultHandleHeight);
        } else {
            this.handlePosStart = preferences.getInt("handle_pos_start_relative_port", defaultPos);
            this.handleHeight = preferences.getInt("handle_height_port", this.defaultHandleHeight);
        }
    }

    public final int getHandlePosition() {
        // Divides before multiplying, so a height of 2000 with start 82 gives 20 × 82 = 1640 px;
        // any remainder of the height over a multiple of 100 is dropped.
        return getScreenHeight() / 100 * this.handlePosStart;
    }
}
