/*
 * Builds border drawables with rounded corners, a transparent fill and a random opaque stroke
 * colour, and keeps the last colour for getStrokeColor.
 */
package com.torlera.android.common.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.Random;

public class RandomStrokeFactory {
  private Random random;
  private int strokeColor;

  public RandomStrokeFactory() {
    random = new Random();
  }

  private int randomInRange(int min, int max) {
    // Returns a value from min to max - 1, so max must exceed min or nextInt throws.
    return random.nextInt(max - min) + min;
  }

  private int randomColor(int min, int max) {
    int r = randomInRange(min, max);
    int g = randomInRange(min, max);
    int b = randomInRange(min, max);
    // max doubles as the alpha, so randomColor(20, 255) gives an opaque colour with each channel
    // from 20 to 254.
    return Color.argb(max, r, g, b);
  }

  public GradientDrawable createBorderDrawable() {
    strokeColor = randomColor(20, 255);
    GradientDrawable shape = new GradientDrawable();
    shape.setColor(Color.parseColor("#00000000"));
    shape.setCornerRadius(4);
    shape.setStroke(1, strokeColor);
    return shape;
  }

  /**
   * Returns the colour from the most recent createBorderDrawable call, or 0 before the first call.
   */
  public int getStrokeColor() {
    return strokeColor;
  }
}
