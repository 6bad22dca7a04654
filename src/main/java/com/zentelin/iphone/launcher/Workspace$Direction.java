package com.zentelin.iphone.launcher;

import android.util.Property;

 public final class Workspace$Direction {
  public static final int X = 1;
  public static final int Y = 2;
  static Property sPropertyY = new DirectionYProperty();
  static Property sPropertyX = new DirectionXProperty();

  /**
   * Any orientation other than X (1) gets the Y property.
   */
  public static Property getProperty(int orientation) {
   return orientation == X ? sPropertyX : sPropertyY;
  }
 }
