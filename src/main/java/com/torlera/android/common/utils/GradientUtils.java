/*
 * Builds transparent drawables with rounded corners and a random opaque stroke color, and
 * remembers that color so callers can reuse it.
 */
package com.torlera.android.common.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.Random;

public class GradientUtils {

    private int colorArgh;
    private Random rand;

    {
        rand = new Random();
    }

    private int getColor(int min, int max) {
        // Alpha is max, so getColor(20, 255) is fully opaque; each color channel comes from
        // nextInt and falls between 20 and 254.
        return Color.argb(max, nextInt(min, max), nextInt(min, max), nextInt(min, max));
    }

    public GradientDrawable getFrameRandomDraw() {
        colorArgh = getColor(20, 255);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor("#00000000"));
        gd.setCornerRadius(4);
        gd.setStroke(1, colorArgh);
        return gd;
    }

    /**
     * Returns the stroke color of the latest getFrameRandomDraw call, or 0 before any call.
     */
    public int getColorArgh() {
        return colorArgh;
    }

    /**
     * Returns a value from min inclusive to max exclusive; max must exceed min, or Random.nextInt
     * throws.
     */
    private int nextInt(int min, int max) {
        return rand.nextInt(max - min) + min;
    }

}
