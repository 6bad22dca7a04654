/*
 * Themes a ripple row with a title and icon once for the current skin id. It chooses a title
 * colour and an icon backdrop, plus a card background for skin 3; the ripple view is looked up but
 * not restyled here.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DimenUtils;
import com.zentelin.iphone.ripple.layout.RippleView;

public final class RippleTextHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView iconView;
    private RelativeLayout container;
    public RippleView rippleView;


    public RippleTextHolder(final Context context, View view) {
        super(view);
        container = (RelativeLayout)view.findViewById(R.id.ripple_text_container);
        rippleView = (RippleView)view.findViewById(R.id.ripple_text_ripple);
        titleView = (TextView) view.findViewById(R.id.ripple_text_title);
        iconView = (ImageView)view.findViewById(R.id.ripple_text_icon);

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        if (theme_id == 1) {
            titleView.setTextColor(Color.WHITE);
            // The drawable becomes the icon view's background, sitting behind any image the view
            // shows.
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_icon_1));
        } else if (theme_id == 2) {

            titleView.setTextColor(context.getResources().getColor(R.color.text_2));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_icon_2));
        }else if(theme_id == 3){

            // The card background goes on the inner container, not on the root view passed in.
            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_card_bg_3));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            DisplayMetrics dm =  context.getResources().getDisplayMetrics();
            // Unlike the 20-pixel skin 3 margins in several sibling holders, this container gets
            // 10 dp converted with the display metrics.
            params.leftMargin = DimenUtils.dpToPx(10, dm);
            params.rightMargin = DimenUtils.dpToPx(10, dm);
            titleView.setTextColor(context.getResources().getColor(R.color.text_3));
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_icon_3));
        }else if(theme_id == 4){

            // Skin 4 repeats skin 1's styling exactly: a white title and the ripple_icon_1
            // backdrop, with no card background.
            titleView.setTextColor(Color.WHITE);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_icon_1));
        }
    }
}
