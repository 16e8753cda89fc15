/*
 * Wraps the three View.MeasureSpec mode constants in an enum so that measuring code can switch on
 * named values. getMode pulls the mode bits out of a packed measure spec and returns the constant
 * whose stored value matches, or null when none does.
 */
package com.torlera.android.common.widget.rangebar;

import android.view.View;

/**
 * The View.MeasureSpec modes as an {@link Enum}.
 */
public enum MeasureSpecMode {
  AT_MOST(View.MeasureSpec.AT_MOST),
  EXACTLY(View.MeasureSpec.EXACTLY),
  UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

  private final int mModeValue;

  MeasureSpecMode(int modeValue) {
    mModeValue = modeValue;
  }

  public int getModeValue() {
    return mModeValue;
  }

  /**
   * @see View.MeasureSpec#getMode(int)
   */
  public static MeasureSpecMode getMode(int measureSpec) {
    int modeValue = View.MeasureSpec.getMode(measureSpec);
    for (MeasureSpecMode mode : MeasureSpecMode.values()) {
      if (mode.getModeValue() == modeValue) {
        return mode;
      }
    }
    return null;
  }
}
