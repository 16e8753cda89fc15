/*
 * Clamps an int or float into an inclusive range, returning low below it, high above it, and the
 * amount itself when inside.
 */
package com.torlera.android.common.widget.viewtab;

class MathUtils {
    MathUtils() {
    }

    static int constrain(int amount, int low, int high) {
        if (amount >= low) {
            return amount > high ? high : amount;
        }
        return low;
    }

    static float constrain(float amount, float low, float high) {
        if (amount < low) {
            return low;
        }
        return amount > high ? high : amount;
    }
}
