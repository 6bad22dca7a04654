/*
 * Animator update listener that copies each animated value into the workspace's background alpha.
 * The animator must produce Float values, or the cast throws.
 */
package com.zentelin.iphone.launcher;

import android.animation.ValueAnimator;

 final class BackgroundAlphaListener implements ValueAnimator.AnimatorUpdateListener {
  final Workspace workspace;

  BackgroundAlphaListener(
    Workspace workspace) {
   this.workspace = workspace;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
   workspace.setBackgroundAlpha((Float) animation.getAnimatedValue());
  }
 };
