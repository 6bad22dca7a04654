package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.sidebar.Colors;
import com.welrovan.sidebar.Drawables;
import com.welrovan.sidebar.Ids;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DimenUtils;
import com.welrovan.sidebar.view.RippleView;

public final class RippleTextHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView iconView;
    private RelativeLayout container;
    public RippleView rippleView;


    public RippleTextHolder(final Context context, View view) {
        super(view);
        container = (RelativeLayout)view.findViewById(Ids.ripple_text_container);
        rippleView = (RippleView)view.findViewById(Ids.ripple_text_ripple);
        titleView = (TextView) view.findViewById(Ids.ripple_text_title);
        iconView = (ImageView)view.findViewById(Ids.ripple_text_icon);

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        if (theme_id == 1) {
            titleView.setTextColor(0xffffffff);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(Drawables.ripple_icon_1));
        } else if (theme_id == 2) {

            titleView.setTextColor(context.getResources().getColor(Colors.text_2));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(Drawables.ripple_icon_2));
        }else if(theme_id == 3){

            container.setBackgroundDrawable(context.getResources().getDrawable(Drawables.item_card_bg_3));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            DisplayMetrics dm =  context.getResources().getDisplayMetrics();
            params.leftMargin = DimenUtils.dpToPx(10, dm);
            params.rightMargin = DimenUtils.dpToPx(10, dm);
            titleView.setTextColor(context.getResources().getColor(Colors.text_3));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(Drawables.ripple_icon_3));
        }else if(theme_id == 4){

            titleView.setTextColor(0xffffffff);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(Drawables.ripple_icon_1));
        }
    }
}
