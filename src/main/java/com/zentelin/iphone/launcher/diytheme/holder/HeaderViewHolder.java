/*
 * Wraps a given header item view as a RecyclerView holder and adds no fields or binding logic.
 */
package com.zentelin.iphone.launcher.diytheme.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
