/*
 * Common type for bitmap filters, each turning a source Bitmap into a filtered Bitmap.
 */
package com.zentelin.iphone.launcher.theme.filter.base;

import android.graphics.Bitmap;

public abstract class BaseFilter {

  public abstract Bitmap filter(Bitmap src);
}
