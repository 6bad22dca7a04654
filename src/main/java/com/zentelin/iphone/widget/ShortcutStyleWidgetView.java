/*
 * Base view for launcher widgets that look like an ordinary app shortcut: a BubbleTextView with a
 * title, plus an optional clear icon view. The two-argument constructor builds the shortcut, sizes
 * the clear icon and applies the desktop label settings. onMeasure then pads the title so the icon
 * sits centred within one grid cell, and places the clear icon from that same padding. The title
 * comes from getTitle, and clearIcon is a protected field a subclass may set.
 */
package com.zentelin.iphone.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.BubbleTextView;
import com.zentelin.iphone.launcher.DeviceProfile;
import com.zentelin.iphone.launcher.LauncherAppState;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.launcher.ShortcutInfo;
import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.setting.data.SettingData;

public abstract class ShortcutStyleWidgetView extends LauncherKKWidgetHostView {
    protected Context context;
    protected View clearIcon;
    protected BubbleTextView titleView;

    public ShortcutStyleWidgetView(Context context) {
        this(context, null);
    }

    public ShortcutStyleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // An override of initShortcut runs here, inside the superclass constructor, before the
        // subclass's own field initializers; resizeClearIcon then reads the title view's drawable
        // bounds.
        initShortcut();
        resizeClearIcon(this.context);

        // The label is hidden when the user hides desktop labels or when icons are scaled to 1.3
        // or more; otherwise it takes the configured label colour.
        if (SettingData.getDesktopHideIconLabel(context) || SettingData.getDesktopIconScale(context) >= 1.3f) {
            this.titleView.setTextVisibility(false);
        } else {
            this.titleView.setTextColor(SettingData.getDesktopIconLabelColor(context));
        }
    }

    public ShortcutStyleWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initShortcut() {
        LayoutInflater.from(getContext()).inflate(R.layout.application, this);
        this.titleView = (BubbleTextView) getChildAt(0);

        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.title = getTitle();
        shortcutInfo.setIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
        shortcutInfo.intent = new Intent(Intent.ACTION_MAIN);
        shortcutInfo.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher intent points at ClearAdDialogActivity in this package.
        shortcutInfo.intent.setComponent(new ComponentName(context, ClearAdDialogActivity.class.getName()));

        titleView.applyFromShortcutInfo(shortcutInfo, 1);
    }

    public void resizeClearIcon(Context context) {
        if (this.clearIcon != null) {
            // Does nothing while clearIcon is null. The square size is the width of the top
            // compound drawable (index 1) plus the clear_icon_width dimension, for example 144 px
            // plus 24 px gives 168 px.
            int dimension = (int) (this.titleView.getCompoundDrawables()[1].getBounds().width() + getContext().getResources().getDimension(R.dimen.clear_icon_width));
            android.view.ViewGroup.LayoutParams layoutParams = this.clearIcon.getLayoutParams();
            layoutParams.width = dimension;
            layoutParams.height = dimension;
            this.clearIcon.setLayoutParams(layoutParams);
        }
    }

    public String getTitle() {
        // Returns null unless a subclass overrides it; initShortcut uses the value as the
        // shortcut's title.
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size offered by the parent and ignores the spec modes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        LauncherAppState launcherAppState = LauncherAppState.getInstance();
        DeviceProfile deviceProfile = launcherAppState.getDynamicGrid().getDeviceProfile();
        int measuredHeight = Math.min(getMeasuredHeight(), deviceProfile.cellHeightPx);
        int topPadding;
        ViewGroup.LayoutParams layoutParams = this.titleView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Centres a box at most one cell high in the view: a height of 300 px with cellHeightPx
        // 200 gives 50 px of top padding, and the max keeps it from going negative.
        topPadding = (int) Math.max(0.0f, (layoutParams.height - measuredHeight) / 2.0f);
        int sidePadding = (int) (deviceProfile.edgeMarginPx / 2.0f);

        // Shift the icon up a little on Honor/Huawei devices when the search bar is shown
        String brand = Build.BRAND;
        if (TextUtils.equals("com.ilauncher.ios11.iphone.theme", "com.welrovan.gsl") && SettingData.getShowSearchBar(getContext()) && (TextUtils.equals(brand, "HONOR") || TextUtils.equals(brand, "Huawei"))) {
            topPadding -= Utilities.pxFromDp(3.0f, getResources().getDisplayMetrics());
        }
        this.titleView.setPadding(sidePadding, topPadding, sidePadding, 0);

        // The title view is measured at exactly the view's size, so its padding alone positions
        // the icon.
        this.titleView.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));

        if (this.clearIcon != null) {
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) this.clearIcon.getLayoutParams();
            // The top margin puts the clear icon 1 dp above the icon's top padding.
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconParams.topMargin = topPadding - Utilities.pxFromDp(1.0f, getResources().getDisplayMetrics());
            // Only the title view and the clear icon are measured; super.onMeasure is not called.
            this.clearIcon.measure(MeasureSpec.makeMeasureSpec(iconParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconParams.height, MeasureSpec.EXACTLY));
        }
    }
}
