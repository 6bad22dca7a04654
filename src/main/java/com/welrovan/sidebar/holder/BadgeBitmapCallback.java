/*
 * Receives a photo loaded by Picasso, stamps the holder's watermark into its bottom-right corner
 * with the holder's shared Canvas, and shows the result in the holder's icon view. Load failures
 * and the preparing phase do nothing.
 */
package com.welrovan.sidebar.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class BadgeBitmapCallback implements Target {
    final BadgeImageHolder holder;

    BadgeBitmapCallback(BadgeImageHolder holder) {
        this.holder = holder;

    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {

    }

    /** Nothing is shown while the photo loads. */
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        try {
            // The canvas draws only on a mutable bitmap; a decoded one is stamped on a copy.
            if (!bitmap.isMutable()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            holder.canvas.setBitmap(bitmap);
            holder.canvas.save();
            // Shifts the origin so the watermark, drawn at its bounds size, ends 3 px from the
            // right edge and flush with the bottom. For example, a 200x150 photo with a 40x20
            // watermark gives translate(157, 130).
            holder.canvas.translate(bitmap.getWidth() - holder.watermark.getBounds().width() - 3,
                    bitmap.getHeight() - holder.watermark.getBounds().height());
            holder.watermark.draw(holder.canvas);
            // Restoring undoes the translate, so the next photo drawn on the same shared canvas
            // starts from an untransformed origin.
            holder.canvas.restore();
            holder.iconView.setImageBitmap(bitmap);
        } catch (Exception e) {

        }
    }
}
