package com.zentelin.iphone.launcher.diytheme.holder;

import android.support.v7.widget.dk;
import android.view.View;

public final class HeaderViewHolder extends dk {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
