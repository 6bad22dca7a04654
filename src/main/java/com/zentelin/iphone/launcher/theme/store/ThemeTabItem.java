/*
 * A centred, padded text tab that keeps its index for the tab bar; because setSelected is
 * overridden, every change of selection also switches the text colour, the weight and the
 * background.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/** One title of the store's tab bar; the selected one is drawn highlighted. */
public class ThemeTabItem extends TextView {
    private final int mPosition;

    public ThemeTabItem(Context context, int position, String title) {
        super(context);
        mPosition = position;
        setText(title);
        setGravity(Gravity.CENTER);
        // The padding is 12 dp converted to pixels: at density 2 it is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // Applies the unselected look when the tab is created.
        setSelected(false);
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(getResources().getColor(selected ? R.color.theme_tab_selected : R.color.theme_tab_normal));
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // A resource id of 0 removes the background from an unselected tab.
        setBackgroundResource(selected ? R.drawable.theme_tab_item_selected : 0);
    }
}
