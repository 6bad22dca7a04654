package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;

 /**
  * Keeps a view's visibility in step with its animated alpha and uses a hardware layer while the
  * animation runs.
  */
 final class Workspace$AlphaUpdateListener implements Animator.AnimatorListener ,
  ValueAnimator.AnimatorUpdateListener {
  View view;

  public Workspace$AlphaUpdateListener(View v) {
   view = v;
  }

  /**
   * Below alpha 0.01 the view hides: GONE when accessibility is on, INVISIBLE otherwise, and
   * always GONE for the overview panel. An alpha of exactly 0.01 leaves visibility unchanged.
   */
  public static void updateVisibility(View v) {
   final int invisibleState = Workspace.sAccessibilityEnabled ? View.GONE : View.INVISIBLE;
   if (v.getAlpha() < 0.01f && v.getVisibility() != invisibleState) {
    if (v.getId() == R.id.overview_panel) {
     v.setVisibility(View.GONE);
    } else {
     v.setVisibility(invisibleState);
   }
   } else if (v.getAlpha() > 0.01f && v.getVisibility() != View.VISIBLE) {
    v.setVisibility(View.VISIBLE);
   }
  }

  @Override
  public void onAnimationStart(Animator animation) {
   // We want the pages to be rendered in a hardware layer.
   view.setLayerType(View.LAYER_TYPE_HARDWARE , null);

   // fade in
   if (view.getId() != R.id.overview_panel) {
    view.setVisibility(View.VISIBLE);
   }
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
   // The layer is dropped at the end and visibility is recomputed from the final alpha.
   view.setLayerType(View.LAYER_TYPE_NONE , null);
   updateVisibility(view);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
   updateVisibility(view);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }
 };
