package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An app or shortcut icon: the item's icon above its label. The item is the view's tag.
 */
public class BubbleTextView extends TextView {
    private ColorStateList mVisibleTextColors;
    private int mVisibleShadowColor;

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The int is the callers' own (ShortcutStyleWidgetView passes 1); the icon shows the same for any value. */
    public void applyFromShortcutInfo(ShortcutInfo info, int flags) {
        // The item's icon comes from the app's icon cache.
        apply(info.getIcon(LauncherAppState.getInstance().getIconCache()), info);
    }

    public void applyFromAppInfo(AppInfo info) {
        apply(info.iconBitmap, info);
    }

    private void apply(Bitmap icon, ItemInfo info) {
        FastBitmapDrawable drawable = null;
        // A null icon leaves the label with no image above it.
        if (icon != null) {
            drawable = new FastBitmapDrawable(Utilities.resampleIconBitmap(icon, getContext()));
        }
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        setText(info.title);
        // The tag is set last. Click handlers read the item from it.
        setTag(info);
    }

    /** Hides the label while keeping its room, or shows it again in its colour. */
    public void setTextVisibility(boolean visible) {
        // A non-null mVisibleTextColors means hidden. Repeated calls with the same value do
        // nothing, so the saved colours are never overwritten with transparent.
        if (!visible && mVisibleTextColors == null) {
            mVisibleTextColors = getTextColors();
            mVisibleShadowColor = getShadowColor();
            setTextColor(Color.TRANSPARENT);
            // The shadow goes transparent too; otherwise it would still draw the text's outline.
            setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), Color.TRANSPARENT);
        } else if (visible && mVisibleTextColors != null) {
            setTextColor(mVisibleTextColors);
            setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), mVisibleShadowColor);
            mVisibleTextColors = null;
        }
    }
}
