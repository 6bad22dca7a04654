package com.zentelin.iphone.widget.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;

/** The search bar widget: a tap opens the launcher's search screen. */
public final class SearchWidgetKeys extends LauncherKKWidgetHostView implements View.OnClickListener {
    public static final String EXTRA_FROM_DROP = "extra_from_drop";
    public static final String EXTRA_IS_EDIT = "extra_is_edit";

    public SearchWidgetKeys(Context context) {
        super(context);
        TextView bar = new TextView(context);
        bar.setText(R.string.search_widget_hint);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xffffffff);
        bar.setBackgroundResource(R.drawable.search_widget_bg);
        bar.setOnClickListener(this);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        Intent search = new Intent().setClassName(getContext(), "com.zentelin.iphone.search.SearchViewActionBar");
        try {
            getContext().startActivity(search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
        }
    }
}
