package com.zentelin.iphone.launcher;

import android.animation.TimeInterpolator;

 final class Workspace$InverseZInterpolator implements TimeInterpolator {
  private Workspace$ZInterpolator zInterpolator;

  public Workspace$InverseZInterpolator() {
   zInterpolator = new Workspace$ZInterpolator(0.35f);
  }

  /**
   * This point-reflects the Z curve. For example, input 0.2 returns 1 - z(0.8).
   */
  public float getInterpolation(float input) {
   return 1 - zInterpolator.getInterpolation(1 - input);
  }
 }
