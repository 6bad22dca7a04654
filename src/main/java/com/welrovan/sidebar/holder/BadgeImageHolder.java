/*
 * Holds the views of one badge row, which starts hidden. It also prepares the watermark drawable
 * and a reusable Canvas, which BadgeBitmapCallback reads through package-private fields to stamp
 * loaded photos.
 */
package com.welrovan.sidebar.holder;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * 卡片项,预先准备好水印图标,用于绘制到加载的图片上
 *
 */
public final class BadgeImageHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout layout;
    private ViewGroup parent;
    BitmapDrawable watermark;
    Rect bounds = new Rect();
    Canvas canvas;

    public BadgeImageHolder(View root, ViewGroup parent) {
        super(root);
        layout = (RelativeLayout)root;
        layout.setVisibility(View.GONE);
        this.parent = parent;
        iconView = (ImageView)layout.findViewById(R.id.badge_icon);
        titleView = (TextView)layout.findViewById(R.id.badge_title);
        subtitleView = (TextView)layout.findViewById(R.id.badge_subtitle);
        // The watermark and the canvas are created only when a parent is given; with a null parent
        // both stay null.
        if (parent != null) {
            watermark = (BitmapDrawable)parent.getResources().getDrawable(R.drawable.badge_watermark);
            // The bounds match the watermark bitmap's pixel size, which is what the callback
            // subtracts when placing it in the photo's corner.
            watermark.setBounds(0, 0, watermark.getBitmap().getWidth(), watermark.getBitmap().getHeight());
            canvas = new Canvas();
        }
    }
}
