/*
 * Adjusts brightness and contrast through a 4x5 color matrix, whose rows produce red, green, blue
 * and alpha and whose fifth column is an added offset. Contrast sets the scale at indexes 0, 6 and
 * 12 and the offsets at 4, 9 and 14; brightness then adds to those same offsets. filter draws into
 * a new ARGB_8888 bitmap. filterLink draws onto a caller's canvas when one is given and then
 * returns src itself.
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
 * 调整亮度/对比度即调整ColorMatrix数组里面的元素值
 * </pre>
 */
public final class BriConFilter extends BaseFilter {

  private int mBrightness;
  private int mContrast;
  /**
   * Gain table for positive contrast, indexed by contrast 0 to 100: index 0 gives 0, 50 gives 1.0
   * and 100 gives 10.0.
   */
  private static final float[] DELTA_INDEX =
      {0, 0.01f, 0.02f, 0.04f, 0.05f, 0.06f, 0.07f, 0.08f, 0.1f, 0.11f, 0.12f,
       0.14f ,0.15f, 0.16f, 0.17f, 0.18f, 0.2f, 0.21f, 0.22f, 0.24f, 0.25f, 0.27f, 0.28f, 0.3f,
       0.32f, 0.34f, 0.36f, 0.38f, 0.4f, 0.42f, 0.44f, 0.46f, 0.48f, 0.5f, 0.53f, 0.56f, 0.59f,
       0.62f, 0.65f, 0.68f, 0.71f, 0.74f, 0.77f, 0.8f, 0.83f, 0.86f, 0.89f, 0.92f, 0.95f, 0.98f,
       1.0f, 1.06f, 1.12f, 1.18f, 1.24f, 1.3f, 1.36f, 1.42f, 1.48f, 1.54f,
       1.6f, 1.66f, 1.72f, 1.78f, 1.84f, 1.9f, 1.96f, 2.0f, 2.12f, 2.25f,
       2.37f, 2.5f, 2.62f, 2.75f, 2.87f, 3.0f, 3.2f, 3.4f, 3.6f, 3.8f, 4.0f,
       4.3f, 4.7f, 4.9f, 5.0f, 5.5f, 6.0f, 6.5f, 6.8f, 7.0f, 7.3f, 7.5f,
       7.8f, 8.0f, 8.4f, 8.7f, 9.0f, 9.4f, 9.6f, 9.8f, 10.0f};

  public BriConFilter() {
    mBrightness = 0;
    mContrast = 0;
  }

  public BriConFilter(int brighten, int contrast) {
    this.setBrightness(brighten);
    this.setContrast(contrast);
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

    final Paint paint = new Paint();
    final float[] colorMatrix = BriConFilter.initilizeColorMatrix();

    // contrast
    if (mContrast != 0) {
      // Worked numbers: contrast 50 reads 1.0 from the table, so x = 254, scale = 2 and offset =
      // -63.5. Contrast -50 gives x = 63.5, scale = 0.5 and offset = 31.75.
      float x;
      if (mContrast < 0) {
        x = 127 + mContrast / 100f * 127;
      } else {
        // 注意小数点，有没有f的意思是不同的
        x = mContrast % 1 == 0
            ? DELTA_INDEX[mContrast] * 127 + 127
            : (DELTA_INDEX[mContrast << 0]
                * (1 - mContrast % 1) + DELTA_INDEX[(mContrast << 0) + 1]
                * (mContrast % 1)) * 127 + 127;
      }
      final float scale = x / 127;
      final float offset = 0.5f * (127 - x);
      colorMatrix[12] = scale;
      colorMatrix[6] = scale;
      colorMatrix[0] = scale;
      colorMatrix[4] = offset;
      colorMatrix[9] = offset;
      colorMatrix[14] = offset;
    }

    // brightness
    if (mBrightness != 0) {
      // Brightness shifts each color output by a fixed amount on the 0 to 255 scale. For example,
      // +20 with contrast 50 leaves an offset of -43.5.
      colorMatrix[4] += mBrightness;
      colorMatrix[9] += mBrightness;
      colorMatrix[14] += mBrightness;
    }
    paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(colorMatrix)));
    canvas.drawBitmap(src, 0, 0, paint);
    return dstBmp;
  }

  /**
   * Range checks live in the setters, and the two-argument constructor goes through them, so
   * out-of-range values fail at construction with IllegalArgumentException.
   */
  public final void setBrightness(int brightness) {
    if (brightness >= -255 && brightness <= 255) {
      this.mBrightness = brightness;
    } else {
      throw new IllegalArgumentException("Argement 'bri' must between -255 and 255");
    }
  }

  public final void setContrast(int contrast) {
    if (contrast >= -100 && contrast <= 100) {
      this.mContrast = contrast;
    } else {
      throw new IllegalArgumentException("Argement 'con' must between -100 and 100");
    }
  }

  /**
   * Builds the identity matrix, with ones at 0, 6, 12 and 18. With both settings at 0, the filter
   * copies the image unchanged.
   */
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
}
