/*
 * A switch preference that keeps its checked state in its own field and applies it, with an
 * optional background drawable, to the row's checkbox at each bind. Binding also shows a marker
 * icon and shows the exclamation icon only while this app is not the default launcher. setChecked
 * may run before any row exists, and the checked field holds the value until onBindView applies
 * it. Any exception while binding is swallowed, which leaves the remaining steps undone.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Utilities;

public class CustomSwitchPreference extends SwitchPreference {

    private LinearLayout layout;
    private TextView label;
    private CheckBox checkBox;
    private Drawable drawable;
    /**
     * Copy of the last value passed to setChecked. onBindView reapplies it because a row can be
     * created or recycled after the value changed.
     */
    private boolean checked;

    private ImageView mPointImageView ;

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        try {
            // Assumes the row root is a LinearLayout. A failed cast, or a missing checkbox, throws
            // into the empty catch below, so the later steps are skipped.
            layout = (LinearLayout) view;
            label = layout.findViewById(android.R.id.title);
            checkBox = layout.findViewById(android.R.id.checkbox);
            checkBox.setChecked(checked);
            if (drawable != null) {
                // setBackground exists only from API 16. Older versions need
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    checkBox.setBackground(drawable);
                } else {
                    checkBox.setBackgroundDrawable(drawable);
                }
            }

            // The marker is optional in the layout. When it is present, it is always made visible.
            mPointImageView = layout.findViewById(R.id.notdefault_launcher_icon);
            if (mPointImageView != null) {
                mPointImageView.setVisibility(View.VISIBLE);
            }
            ImageView exclamationMark = layout.findViewById(R.id.setting_exclamation_mark);
            if (exclamationMark != null) {
                // The warning mark is hidden when this app is the default launcher and shown
                // otherwise.
                if(Utilities.isDefaultLauncher(getContext())) {
                    exclamationMark.setVisibility(View.GONE);
                } else {
                    exclamationMark.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setChecked(boolean value) {
        checked = value;

        // checkBox is null until the first bind; checked carries the value until then.
        if (checkBox != null) {
            checkBox.setChecked(value);
        }

        // The field and the checkbox are updated before the superclass records the value.
        super.setChecked(value);
    }

    /**
     * Both listener setters only delegate to the superclass and change no behaviour.
     */
    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        super.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }

    @Override
    public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener onPreferenceClickListener) {
        super.setOnPreferenceClickListener(onPreferenceClickListener);
    }
}
