package com.zentelin.iphone.launcher.diytheme.holder;

import android.support.v7.widget.dk;
import android.view.View;

public final class CommonHolder extends dk {
    public CommonHolder(View itemView) {
        super(itemView);
    }
}
