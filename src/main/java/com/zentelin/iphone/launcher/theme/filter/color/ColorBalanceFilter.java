/*
 * Color balance built on the channel mixer: before every draw it scales each channel by (100 +
 * value/2) percent. Both constructors leave green at 0.
 */
package com.zentelin.iphone.launcher.theme.filter.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * <pre>
 * 调整色彩平衡 
 * </pre>
 */
public class ColorBalanceFilter extends ChannelMixerFilter {

  private int red;
  private int green;
  private int blue;

  public ColorBalanceFilter() {
    red = 0;
    green = 0;
    blue = 0;
  }

  public ColorBalanceFilter(int red, int blue) {
    if (red < -100 || red > 100) {
      throw new IllegalArgumentException("Argument 'red' must between -100 and 100!");
    }
    this.red = red;
    this.green = 0;
    if (blue < -100 || blue > 100) {
      throw new IllegalArgumentException("Argument 'blue' must between -100 and 100!");
    }
    this.blue = blue;
  }

  @Override
  public final Bitmap filterLink(Canvas canvas, Bitmap src) {
    mixRedChannel(100 + red / 2, 0, 0);
    mixGreenChannel(0, 100 + green / 2, 0);
    mixBlueChannel(0, 0, 100 + blue / 2);
    return super.filterLink(canvas, src);
  }
}
