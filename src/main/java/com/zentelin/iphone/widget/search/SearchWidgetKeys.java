/*
 * A launcher widget host view holding one full-size TextView that shows a grey hint and, when
 * clicked, opens the search activity by class name. Its background comes from the search bar
 * shape, colour and logo in SettingData. These are read in the constructor and again each time the
 * window regains focus.
 */
package com.zentelin.iphone.widget.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.launcher.setting.SearchDrawable;
import com.zentelin.iphone.launcher.setting.data.SettingData;

/** The search bar widget: a tap opens the launcher's search screen. */
public final class SearchWidgetKeys extends LauncherKKWidgetHostView implements View.OnClickListener {
    public static final String EXTRA_FROM_DROP = "extra_from_drop";
    public static final String EXTRA_IS_EDIT = "extra_is_edit";
    private final TextView mBar;

    public SearchWidgetKeys(Context context) {
        super(context);
        mBar = new TextView(context);
        mBar.setText(R.string.search_widget_hint);
        mBar.setGravity(Gravity.CENTER);
        mBar.setTextColor(0xffbdbdbd);
        mBar.setOnClickListener(this);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applied in the constructor, so the bar is styled before any focus change.
        showStyle();
    }

    /** The desktop back from the style screen shows the style chosen there. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            showStyle();
        }
    }

    /** Draws the bar in the style saved by its style screen (SearchStyleActivity); shape 5 has no background. */
    private void showStyle() {
        Context context = getContext();
        int shape = SettingData.getSearchBarBg(context);
        mBar.setBackground(shape == 5 ? null : new SearchDrawable(context, shape,
                SettingData.getSearchBarColor(context), SettingData.getSearchBarLogo(context)));
    }

    @Override
    public void onClick(View v) {
        // The class is looked up in this app's own package. If no such activity exists, the
        // ActivityNotFoundException is caught and the tap does nothing.
        Intent search = new Intent().setClassName(getContext(), "com.zentelin.iphone.search.SearchViewActionBar");
        try {
            // NEW_TASK lets the start succeed even when the view's context is not an Activity.
            getContext().startActivity(search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
        }
    }
}
