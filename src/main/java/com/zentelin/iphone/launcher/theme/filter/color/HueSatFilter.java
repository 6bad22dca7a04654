/*
 * Adjusts hue and saturation: it builds a hue rotation matrix, appends a saturation matrix with
 * postConcat so saturation applies after hue, and draws src through the result. Hue is in degrees
 * from -180 to 180, and saturation is a percentage from -100 to 100. It uses the same canvas and
 * return convention as the other filters: a new bitmap without a canvas, or src when drawing onto
 * a caller's canvas.
 */
package com.zentelin.iphone.launcher.theme.filter.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.FloatMath;

import com.zentelin.iphone.launcher.theme.filter.base.BaseFilter;

/**
 * <pre>
 * 调整色彩饱和度/色相
 * </pre>
 */
public final class HueSatFilter extends BaseFilter {

  private int mSaturation;// 饱和度
  private int mHue;// 色相

  public HueSatFilter() {
    this.mSaturation = 0;
    this.mHue = 0;
  }

  public HueSatFilter(int hue, int aturation) {
    if (hue < -180 || hue > 180) {
      throw new IllegalArgumentException("Argument 'hue' must between -180 and 180!");
    }
    this.mHue = hue;

    if (aturation < -100 || aturation > 100) {
      throw new IllegalArgumentException("Argument 'sat' must be or larger than 0!");
    }
    this.mSaturation = aturation;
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

  @Override
  public final Bitmap filter(Bitmap src) {
    return filterLink(null, src);
  }

  public final Bitmap filterLink(Canvas canvas, Bitmap src) {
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

    final float[] matrix = HueSatFilter.initilizeColorMatrix();

    // color = color * matrix

    // hue
    if (mHue != 0) {
      // At hue 0, cos = 1 and sin = 0, which gives the identity: entry 0 = 0.213 + 0.787 = 1. Each
      // of the first three rows sums to 1 for any angle, so grays stay gray while other colors
      // rotate around them.
      final float cosVal = FloatMath.cos(mHue * (float) Math.PI / 180);
      final float sinVal = FloatMath.sin(mHue * (float) Math.PI / 180);
      final float lumR = 0.213f;
      final float lumG = 0.715f;
      final float lumB = 0.072f;
      matrix[0] = lumR + cosVal * (1 - lumR) + sinVal * -lumR;
      matrix[1] = lumG + cosVal * -lumG + sinVal * -lumG;
      matrix[2] = lumB + cosVal * -lumB + sinVal * (1 - lumB);
      matrix[3] = 0;
      matrix[4] = 0;
      matrix[5] = lumR + cosVal * -lumR + sinVal * 0.143f;
      matrix[6] = lumG + cosVal * (1 - lumG) + sinVal * 0.140f;
      matrix[7] = lumB + cosVal * -lumB + sinVal * -0.283f;
      matrix[8] = 0;
      matrix[9] = 0;
      matrix[10] = lumR + cosVal * -lumR + sinVal * -(1 - lumR);
      matrix[11] = lumG + cosVal * -lumG + sinVal * lumG;
      matrix[12] = lumB + cosVal * (1 - lumB) + sinVal * lumB;
      matrix[13] = 0;
      matrix[14] = 0;
      matrix[15] = 0;
      matrix[16] = 0;
      matrix[17] = 0;
      matrix[18] = 1;
      matrix[19] = 0;
    }

    final ColorMatrix cm = new ColorMatrix(matrix);

    // saturation
    if (mSaturation != 0) {
      float v;
      if (mSaturation > 0) {
        v = 1 + mSaturation * 3f / 100f;
      } else {
        v = 1 + mSaturation / 100f;
      }
      final ColorMatrix saturation = new ColorMatrix();
      saturation.setSaturation(v);
      cm.postConcat(saturation);
    }

    final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
    final Paint paint = new Paint();
    paint.setColorFilter(filter);
    canvas.drawBitmap(src, 0, 0, paint);
    return dstBmp;
  }
}
