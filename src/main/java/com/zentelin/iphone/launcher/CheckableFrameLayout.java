/*
 * A FrameLayout that keeps a checked flag and reports it as the state_checked drawable state, so
 * state-list drawables can follow setChecked and toggle.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
  private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked};

  boolean mChecked;

  public CheckableFrameLayout(Context context) {
    super(context);
  }

  public CheckableFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public boolean isChecked() {
    return mChecked;
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved for merging in the checked state.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  public void setChecked(boolean checked) {
    // Refreshes the drawable state only when the flag actually changes.
    if (checked != mChecked) {
      mChecked = checked;
      refreshDrawableState();
    }
  }

  public void toggle() {
    setChecked(!mChecked);
  }
}
