/*
 * Binds the views of one coloured row and themes them once for the skin id from
 * SiderBarConfigActivity.getSkinId. A first chain sets text and line colours, and for skins 3 and
 * 4 also a row background and side margins. A second chain then sets the row background for each
 * of skins 1 to 4. Ids outside 1–4 keep the colours and background from the layout.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DimenUtils;

public final class ColorItemHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public TextView valueView;
    public LinearLayout container;
    public View divider;
    public View bottomLine;

    public ColorItemHolder(Context context, View item) {
        super(item);
        titleView = (TextView)item.findViewById(R.id.color_item_title);
        subtitleView = (TextView)item.findViewById(R.id.color_item_subtitle);
        iconView = (ImageView)item.findViewById(R.id.color_item_icon);
        valueView = (TextView)item.findViewById(R.id.color_item_value);
        container = (LinearLayout)item.findViewById(R.id.color_item_container);
        divider = item.findViewById(R.id.color_item_divider);
        bottomLine = item.findViewById(R.id.color_item_bottom_line);

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        if (theme_id == 1) {
            titleView.setTextColor(Color.WHITE);
            subtitleView.setTextColor(context.getResources().getColor(R.color.subtext_1));
            valueView.setTextColor(context.getResources().getColor(R.color.subtext_1));
            // In every skin handled here, the small divider takes the same colour as the subtitle
            // and value text, while the bottom line uses a separate line colour.
            divider.setBackgroundColor(context.getResources().getColor(R.color.subtext_1));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.divider_1));
        } else if (theme_id == 2) {
            titleView.setTextColor(context.getResources().getColor(R.color.title_2));
            subtitleView.setTextColor(context.getResources().getColor(R.color.subtext_2));
            valueView.setTextColor(context.getResources().getColor(R.color.subtext_2));
            divider.setBackgroundColor(context.getResources().getColor(R.color.subtext_2));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.line_2));
        } else if (theme_id == 3) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_3));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)item.getLayoutParams();
            // Skin 3 insets the row by 20 raw pixels per side, whereas skin 4 below converts 10 dp
            // through DimenUtils.
            params.leftMargin = 20;
            params.rightMargin = 20;
            // Skins 3 and 4 reuse skin 2's title colour. They differ from each other only in
            // background, margin units and bottom line colour.
            titleView.setTextColor(context.getResources().getColor(R.color.title_2));
            subtitleView.setTextColor(context.getResources().getColor(R.color.text_3));
            valueView.setTextColor(context.getResources().getColor(R.color.text_3));
            divider.setBackgroundColor(context.getResources().getColor(R.color.text_3));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.line_2));
        } else if (theme_id == 4) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_4));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)item.getLayoutParams();
            DisplayMetrics dm =  context.getResources().getDisplayMetrics();
            // The item view's existing params are edited in place, so the item must already hold
            // margin-capable params or the cast fails.
            params.leftMargin = DimenUtils.dpToPx(10, dm);
            params.rightMargin = DimenUtils.dpToPx(10, dm);
            titleView.setTextColor(context.getResources().getColor(R.color.title_2));
            subtitleView.setTextColor(context.getResources().getColor(R.color.text_3));
            valueView.setTextColor(context.getResources().getColor(R.color.text_3));
            divider.setBackgroundColor(context.getResources().getColor(R.color.text_3));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.line_4));
        }

        // This chain runs after the colour chain, so skins 1 and 2 get their row background only
        // here, and skins 3 and 4 end with the same drawable they were given above.
        if (theme_id == 1) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_1));
        } else if (theme_id == 2) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_2));
        } else if (theme_id == 3) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_3));
        } else if (theme_id == 4) {
            item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_bg_4));
        }
    }
}
