/*
 * Prepares a spacer row for the current skin. It swaps the locker image for skin 1 and matches the
 * content view's height to the system bar when one exists. It then inserts a line view at the head
 * of the container, whose size and colour depend on the skin id.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DpUtils;
import com.zentelin.iphone.ripple.layout.RippleView;

final public class SpacerHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public RippleView rippleView;
    public View spacerView;
    public View contentView;

    public SpacerHolder(Context context, View view) {
        super(view);
        container = (LinearLayout)view.findViewById(R.id.spacer_container);
        rippleView = (RippleView)view.findViewById(R.id.spacer_ripple);
        contentView = view.findViewById(R.id.spacer_content);

        ImageView lockerImg = (ImageView)view.findViewById(R.id.spacer_locker_image);
        // Only skin 1 replaces the locker image; other skins keep the image from the layout.
        if(SiderBarConfigActivity.getSkinId(view.getContext())==1){
            lockerImg.setImageResource(R.drawable.locker_icon_1);
        }

        // 有系统栏时,让占位视图的高度与系统栏一致
        if(DpUtils.hasSystemBar(view.getContext())){
            android.view.ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Without a system bar, the content view keeps the height from its layout.
            layoutParams.height = DpUtils.getSystemBarHeight(view.getContext());
            contentView.setLayoutParams(layoutParams);
        }

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        LinearLayout.LayoutParams params = null;
        if (theme_id == 1) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context
                    .getResources().getDimension(R.dimen.divider_height_1));
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.divider_margin);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.divider_margin);
            spacerView = new View(context);
            spacerView.setBackgroundColor(context.getResources().getColor(R.color.divider_1));
        } else if (theme_id == 2) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)context
                    .getResources().getDimension(R.dimen.divider_height_2));
            spacerView = new View(context);
            // Skin 2's line spans the full width and uses line_2 rather than a divider colour.
            spacerView.setBackgroundColor(context.getResources().getColor(R.color.line_2));
        } else if (theme_id == 3 || theme_id == 4) {
            // Skins 3 and 4 still create the line view but give it zero height, so it takes no
            // space while spacerView stays non-null.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            spacerView = new View(context);
            spacerView.setBackgroundColor(context.getResources().getColor(R.color.line_2));
        }

        // Index 0 places the line before every child inflated in the container. spacerView and
        // params are assigned only for skins 1 to 4.
        container.addView(spacerView, 0, params);
    }
}
