/*
 * Stand-in for Picasso's Target under its obfuscated name (com.a.a.bh), with the members as the
 * app's code names them.
 */
package com.a.a;

import android.graphics.Bitmap;

public interface bh {
    void onBitmapFailed$130e17e7();

    void onBitmapLoaded$dc1124d(Bitmap bitmap);
}
