/*
 * Looks up the ripple view of a row and, for skins 3 and 4 only, gives it a card background and
 * margins; other skin ids keep the inflated look.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.zentelin.iphone.ripple.layout.RippleView;

public final class RippleHolder extends RecyclerView.ViewHolder {
    public RippleView rippleView;

    public RippleHolder(final Context context, View view) {
        super(view);
        int theme_id = SiderBarConfigActivity.getSkinId(context);
        rippleView = (RippleView)view.findViewById(R.id.ripple);
        if (theme_id == 3) {
            rippleView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_bg_3));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rippleView.getLayoutParams();
            // Both skins use the same 20 raw-pixel margins on the left, right and bottom, with no
            // top margin set, and differ only in background drawable.
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
        } else if (theme_id == 4) {
            rippleView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_bg_4));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rippleView.getLayoutParams();
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
        }
    }
}
