/*
 * Stand-in for Picasso's Target under its obfuscated name (com.a.a.bh), with the members as the
 * app's code names them; it is the served Picasso 2.5.2 Target, whose calls it hands on to them.
 */
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public interface bh extends Target {
    void onBitmapFailed$130e17e7();

    void onBitmapLoaded$dc1124d(Bitmap bitmap);

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onBitmapLoaded$dc1124d(bitmap);
    }

    @Override
    default void onBitmapFailed(Drawable errorDrawable) {
        onBitmapFailed$130e17e7();
    }

    @Override
    default void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
