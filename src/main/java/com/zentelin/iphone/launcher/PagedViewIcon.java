package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** An app of a pager of apps: its icon and its label; the app is the view's tag. */
public class PagedViewIcon extends TextView {
    /** Told when an icon is pressed. */
    public interface PressedCallback {
        void iconPressed(PagedViewIcon icon);
    }

    private PressedCallback mPressedCallback;

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The icon above the label; a press dims it and is told to cb. */
    public void applyFromApplicationInfo(AppInfo info, PressedCallback cb) {
        mPressedCallback = cb;
        apply(info, false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Any state change while pressed calls the callback, so it may be told more than once a
        // press.
        setAlpha(isPressed() ? 0.5f : 1f);
        if (isPressed() && mPressedCallback != null) {
            mPressedCallback.iconPressed(this);
        }
    }

    /** Shows the icon unpressed again. */
    public void resetDrawableState() {
        // Goes through drawableStateChanged, which sets full opacity again.
        setPressed(false);
    }

    /** A row of a list: the icon left of the label. */
    public void applyFromApplicationInfoByList(AppInfo info, AppsCustomizePagedView cb) {
        // cb is not stored; a callback set earlier stays in effect.
        apply(info, true);
    }

    private void apply(AppInfo info, boolean left) {
        FastBitmapDrawable icon = null;
        if (info.iconBitmap != null) {
            // Without a bitmap the label shows alone and an earlier icon is cleared.
            icon = new FastBitmapDrawable(Utilities.resampleIconBitmap(info.iconBitmap, getContext()));
        }
        setCompoundDrawablesWithIntrinsicBounds(left ? icon : null, left ? null : icon, null, null);
        setText(info.title);
        setTag(info);
    }
}
