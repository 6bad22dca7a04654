/*
 * Wraps a Facebook recommendation ad view as a list row and keeps the parent. It takes its Context
 * from the parent when one is given, otherwise from the ad view itself; warmUp does nothing.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.charging.views.FacebookAdRecommendView;

public final class FacebookAdHolder extends RecyclerView.ViewHolder {
    FacebookAdRecommendView facebookView;
    private Context context;
    private ViewGroup parent;

    public static void warmUp() {
    }

    public FacebookAdHolder(View root, ViewGroup parent) {
        super(root);
        facebookView = (FacebookAdRecommendView)root;
        this.parent = parent;
        if (parent == null) {
            context = facebookView.getContext();
        } else {
            context = parent.getContext();
        }
    }
}
