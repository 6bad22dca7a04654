/*
 * Gesture listener that reacts only to double taps on the workspace, running the configured
 * double-tap action or opening the gesture preferences.
 */
package com.zentelin.iphone.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zentelin.iphone.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.zentelin.iphone.launcher.util.GestureActionUtil;

 final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
  final Workspace workspace;

  DoubleTapGestureListener(
    Workspace workspace) {
   this.workspace = workspace;
  }

  @Override
  public boolean onDoubleTap(MotionEvent me) {
   // A double tap does something only while mTabEmptySpace is set. The static mDoubleTapGestureOn
   // then picks between running the action and opening the settings screen.
   if (this.workspace.mTabEmptySpace) {
    if (Workspace.mDoubleTapGestureOn) {
     GestureActionUtil.startGestureAction(GestureActionUtil.GESTURE_DOUBLE_TAP , this.workspace.mLauncher);
    } else {
     GestureAndButtonsPrefActivity.startPrefActivity(this.workspace.mLauncher);
   }
   }
   // The superclass result is returned in every case, whether or not an action ran.
   return super.onDoubleTap(me);
  }
 };
