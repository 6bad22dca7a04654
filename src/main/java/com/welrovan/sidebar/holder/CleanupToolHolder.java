/*
 * Builds the cleanup card row and restyles it once, in the constructor, for the skin id returned
 * by SiderBarConfigActivity.getSkinId. Skins 1 and 2 append a coloured divider under the card,
 * skins 3 and 4 give the container a card background and margins, and any other id leaves the
 * inflated layout as it is. setItemVisible lets the row be collapsed or restored afterwards.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DimenUtils;
import com.welrovan.sidebar.view.CleanupToolView;

/**
 * 清理卡片构造
 *
 */
public final class CleanupToolHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private CleanupToolView cleanupTool;
    public TextView label;
    private LinearLayout container;

    public CleanupToolHolder(Context context, View root) {
        super(root);
        rootView = root;
        container = (LinearLayout)rootView.findViewById(R.id.cleanup_container);
        cleanupTool = (CleanupToolView)rootView.findViewById(R.id.cleanup_tool);
        label = (TextView)root.findViewById(R.id.cleanup_label);

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        if (theme_id == 1) {
            label.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams linesplite = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.divider_height_1));
            linesplite.leftMargin=(int) context.getResources().getDimension(R.dimen.divider_margin);
            linesplite.rightMargin=(int) context.getResources().getDimension(R.dimen.divider_margin);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_1));
            // addView without an index appends, so the divider lands after the views already in
            // the container; its side insets come from divider_margin.
            container.addView(divider, linesplite);
        } else if (theme_id == 2) {
            label.setTextColor(context.getResources().getColor(R.color.text_2));
            LinearLayout.LayoutParams linesplite = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.divider_height_2));
            // Unlike skin 1, this divider spans the full width with no side margins.
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_2));
            container.addView(divider, linesplite);
        } else if (theme_id == 3) {
            label.setTextColor(context.getResources().getColor(R.color.text_3));
            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cleanup_bg_3));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            // These margins are raw pixels, not dp, and the existing params object is edited in
            // place rather than reassigned.
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
        } else if (theme_id == 4) {
            // Skin 4 hides the label entirely and spaces the tool view 25 dp above and below. It
            // then insets the container 10 dp on three sides, with no top gap.
            label.setVisibility(View.GONE);
            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cleanup_bg_4));
            DisplayMetrics dm =  context.getResources().getDisplayMetrics();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)cleanupTool.getLayoutParams();
            params.topMargin = DimenUtils.dpToPx(25, dm);
            params.bottomMargin = DimenUtils.dpToPx(25, dm);
            ViewGroup.MarginLayoutParams rparams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            rparams.leftMargin = DimenUtils.dpToPx(10, dm);
            rparams.rightMargin = DimenUtils.dpToPx(10, dm);
            rparams.bottomMargin = DimenUtils.dpToPx(10, dm);
            rparams.topMargin = DimenUtils.dpToPx(0, dm);
        }
    }

    /**
     * Returns the cleanup view found at construction, which is null when the layout has no
     * cleanup_tool child.
     */
    public CleanupToolView getCleanupTool(){
        if (cleanupTool == null){
            return null;
        }
        return cleanupTool;
    }

    public void setItemVisible(boolean visible) {
        // Assumes the item view already carries RecyclerView.LayoutParams; the cast fails
        // otherwise.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            // Zeroing width and height along with GONE makes the row occupy no space. Showing it
            // again restores WRAP_CONTENT height and MATCH_PARENT width.
            params.height = 0;
            params.width = 0;
        }
        // Reassigning the params is what requests a new layout with the edited size.
        itemView.setLayoutParams(params);
    }
}
