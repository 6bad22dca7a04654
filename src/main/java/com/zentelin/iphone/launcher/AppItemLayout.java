/*
 * A checkable cell of the app picker, whose single TextView fills the cell and carries the app's
 * icon as a compound drawable above the label. A click flips the checked state and then runs the
 * normal click handling.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/** A cell of the app picker: the app's icon above its label; a tap checks or unchecks it. */
final class AppItemLayout extends CheckableFrameLayout {
    private final TextView mLabel;

    AppItemLayout(Context context) {
        super(context);
        setBackgroundResource(R.drawable.app_item_check_bg);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel.setMaxLines(2);
        mLabel.setTextSize(12);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mLabel.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    void setText(CharSequence text) {
        mLabel.setText(text);
    }

    void setUnchecked() {
        setChecked(false);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means a click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }
}
