package com.zentelin.iphone.launcher;

import android.animation.TimeInterpolator;

 /**
  * The perspective curve of a point moving towards the eye: fast at first, then slowing, with
  * z(0) = 0 and z(1) = 1. A smaller focal length bends it more.
  */
 final class Workspace$ZInterpolator implements TimeInterpolator {
  private final float focalLength;

  public Workspace$ZInterpolator(float foc) {
   focalLength = foc;
  }

  public float getInterpolation(float input) {
   return (1.0f - focalLength / (focalLength + input))
     / (1.0f - focalLength / (focalLength + 1.0f));
  }
 }
