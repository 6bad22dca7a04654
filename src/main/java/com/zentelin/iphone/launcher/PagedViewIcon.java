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

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The icon above the label. */
    public void applyFromApplicationInfo(AppInfo info, PressedCallback cb) {
        apply(info, false);
    }

    /** A row of a list: the icon left of the label. */
    public void applyFromApplicationInfoByList(AppInfo info, AppsCustomizePagedView cb) {
        apply(info, true);
    }

    private void apply(AppInfo info, boolean left) {
        FastBitmapDrawable icon = null;
        if (info.iconBitmap != null) {
            icon = new FastBitmapDrawable(Utilities.resampleIconBitmap(info.iconBitmap, getContext()));
        }
        setCompoundDrawablesWithIntrinsicBounds(left ? icon : null, left ? null : icon, null, null);
        setText(info.title);
        setTag(info);
    }
}
