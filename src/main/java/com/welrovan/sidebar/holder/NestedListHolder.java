/*
 * Sets up a row holding an inner RecyclerView. It sizes that list to one or two rows of fixed
 * height from the item count given at construction, then styles its container for the current skin
 * id.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DimenUtils;
import com.zentelin.iphone.ripple.layout.RippleView;

public class NestedListHolder extends RecyclerView.ViewHolder {
    public static final String TAG = NestedListHolder.class.getSimpleName();
    public RecyclerView recyclerView;
    public LinearLayout container;

    public NestedListHolder(Context context, View view, int itemCount) {
        super(view);
        container = (LinearLayout) view.findViewById(R.id.nested_list_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.nested_list_recycler);

        // 超过5项时显示两行
        android.view.ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Each row is 74 dp, converted by RippleView, plus RippleView's extra height. So 6 items
        // give twice that sum, and 5 or fewer, including 0, give it once.
        layoutParams.height = ((itemCount > 5)?2:1)*(RippleView.dpToPx(recyclerView.getContext(), 74)
                + RippleView.getExtraHeight(recyclerView.getContext()));
        // The height is computed only here, from the count passed to the constructor.
        recyclerView.setLayoutParams(layoutParams);

        int theme_id = SiderBarConfigActivity.getSkinId(context);

        if (theme_id == 1) {
            LinearLayout.LayoutParams linesplite = null;

            linesplite = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.divider_height_1));
            linesplite.leftMargin=(int) context.getResources().getDimension(R.dimen.divider_margin);
            linesplite.rightMargin=(int) context.getResources().getDimension(R.dimen.divider_margin);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_1));
            // Skin 1 appends a divider after the list with divider_margin insets on both sides;
            // skin 2 below appends one that spans the full width.
            container.addView(divider, linesplite);
        } else if (theme_id == 2) {

            LinearLayout.LayoutParams linesplite = null;
            linesplite = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.divider_height_2));
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_2));
            container.addView(divider, linesplite);
        } else if (theme_id == 3) {

            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_bg_3));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // Skin 3 uses 20 raw pixels for these margins, while skin 4 converts dp values through
            // DimenUtils.
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
        } else if (theme_id == 4) {

            // Skin 4 sets no background and clears the side margins, keeping only vertical spacing
            // of 8 dp above and 13 dp below.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = DimenUtils.dpToPx(13, dm);
            params.topMargin = DimenUtils.dpToPx(8, dm);
        }
    }
}
