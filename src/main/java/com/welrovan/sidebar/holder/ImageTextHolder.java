/*
 * Themes an image-with-caption row once for the current skin id. Skins 1 and 2 only recolour the
 * caption and set a backdrop behind the image, while skins 3 and 4 also wrap the row in a card
 * background with side margins. Any other id leaves the layout untouched.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DimenUtils;

public final class ImageTextHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public FrameLayout frameLayout;

    public ImageTextHolder(Context context, View view) {
        super(view);
        imageView = (ImageView)view.findViewById(R.id.image_text_image);
        textView = (TextView)view.findViewById(R.id.image_text_text);
        frameLayout = (FrameLayout)view.findViewById(R.id.image_text_frame);

        int theme_id = SiderBarConfigActivity.getSkinId(context);
        if (theme_id == 1) {
            textView.setTextColor(Color.WHITE);
            // The drawable is set as the image view's background, so it shows behind the view's
            // image content rather than replacing it.
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_bg_1));
        } else if (theme_id == 2) {
            textView.setTextColor(context.getResources().getColor(R.color.text_2));
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_bg_2));
        } else if (theme_id == 3) {
            frameLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_card_bg_3));
            // Editing the frame's existing margin params in place requires that it already holds
            // margin-capable params; otherwise the cast fails.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)frameLayout.getLayoutParams();
            // Skin 3 margins are 20 raw pixels, while skin 4 below uses 10 dp converted with the
            // screen's display metrics.
            params.leftMargin = 20;
            params.rightMargin = 20;
            textView.setTextColor(context.getResources().getColor(R.color.text_3));
            // Skins 3 and 4 reuse skin 2's image backdrop and share text_3 for the caption.
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_bg_2));
        } else if (theme_id == 4) {
            frameLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_card_bg_4));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)frameLayout.getLayoutParams();
            params.leftMargin = DimenUtils.dpToPx(10, context.getResources().getDisplayMetrics());
            params.rightMargin = DimenUtils.dpToPx(10, context.getResources().getDisplayMetrics());
            textView.setTextColor(context.getResources().getColor(R.color.text_3));
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_bg_2));
        }

    }
}
