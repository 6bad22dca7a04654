/*
 * Channel mixer in which each output color row is a percentage mix of input red, green and blue,
 * set through mixRedChannel, mixGreenChannel or mixBlueChannel before drawing. The matrix is used
 * once: filterLink sets it to null after drawing. The next mix call rebuilds the identity, so any
 * rows not mixed again go back to pass-through. Drawing with no mix since the last draw uses a
 * plain paint and copies the image.
 */
package com.zentelin.iphone.launcher.theme.filter.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.zentelin.iphone.launcher.theme.filter.base.BaseFilter;

/**
 * <pre>
 * 调整颜色通道,用于color通道混合
 * </pre>
 */
public class ChannelMixerFilter extends BaseFilter {

  private float[] mMatrix;

  public ChannelMixerFilter() {
    mMatrix = null;
    mMatrix = ChannelMixerFilter.initilizeColorMatrix();
  }

  private static float[] initilizeColorMatrix() {
    final float[] colorMatrix = new float[20];
    for (int i = colorMatrix.length - 1; i > 0; i--) {
      colorMatrix[i] = 0;
    }
    colorMatrix[18] = 1;
    colorMatrix[12] = 1;
    colorMatrix[6] = 1;
    colorMatrix[0] = 1;
    return colorMatrix;
  }

  /**
   * Channel 0, 1 or 2 selects the row starting at channel*5, and percentages become factors. For
   * example, mixRedChannel(50, 0, 0) puts 0.5 at index 0, so output red is half of input red. The
   * alpha column and offset are zeroed.
   */
  private void mixChannel(int channel, int red, int green, int blue) {
    if (mMatrix == null) {
      mMatrix = ChannelMixerFilter.initilizeColorMatrix();
    }
    mMatrix[channel * 5 + 0] = red / 100f;
    mMatrix[channel * 5 + 1] = green / 100f;
    mMatrix[channel * 5 + 2] = blue / 100f;
    mMatrix[channel * 5 + 3] = 0;
    mMatrix[channel * 5 + 4] = 0;
  }

  @Override
  public Bitmap filter(Bitmap src) {
    return filterLink(null, src);
  }

  public Bitmap filterLink(Canvas canvas, Bitmap src) {
    if (src == null) {
      return null;
    }
    Bitmap dstBmp = src;
    if (canvas == null) {
      // 创建一个指定大小的空位图
      dstBmp = Bitmap.createBitmap(src.getWidth(),
          src.getHeight(), Bitmap.Config.ARGB_8888);
      // 构造一个已知的bitmap大小的画布
      canvas = new Canvas(dstBmp);
    }
    final Paint paint = new Paint();
    if (mMatrix != null) {
      // 矩阵的应用
      paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mMatrix)));
    }
    // 将我们创建的位图画在创建的画布上
    // 位图、左、上
    canvas.drawBitmap(src, 0, 0, paint);
    mMatrix = null;
    return dstBmp;
  }

  public final void mixRedChannel(int red, int green, int blue) {
    mixChannel(0, red, green, blue);
  }

  public final void mixGreenChannel(int red, int green, int blue) {
    mixChannel(1, red, green, blue);
  }

  public final void mixBlueChannel(int red, int green, int blue) {
    mixChannel(2, red, green, blue);
  }
}
