/*
 * Themes an icon-and-title row once for the current skin id, choosing a title colour and a row
 * background.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;

public final class IconTextHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public LinearLayout container;

    public IconTextHolder(Context context, View item) {
        super(item);
        iconView = (ImageView)item.findViewById(R.id.icon_text_icon);
        titleView = (TextView)item.findViewById(R.id.icon_text_title);
        container = (LinearLayout)item.findViewById(R.id.icon_text_container);

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        if (theme_id == 1 || theme_id == 4) {
            titleView.setTextColor(Color.WHITE);
        } else if (theme_id == 3) {
            titleView.setTextColor(context.getResources().getColor(R.color.text_3));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.text_2));
        }

        // Skins 3 and 4 borrow skin 1's background. Ids other than 1–4 get no background here,
        // even though they received text_2 above.
        if (theme_id == 1 || theme_id == 3 || theme_id == 4) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_1));
        } else if (theme_id == 2) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_2));
        }
    }
}
