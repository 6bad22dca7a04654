/*
 * Wraps a given item view as a RecyclerView holder and adds no fields or binding logic of its own.
 */
package com.zentelin.iphone.launcher.diytheme.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class CommonHolder extends RecyclerView.ViewHolder {
    public CommonHolder(View itemView) {
        super(itemView);
    }
}
