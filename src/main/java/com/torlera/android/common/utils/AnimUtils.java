/*
 * Sets alpha and vertical translation on a view. Below Honeycomb the values go to the
 * FlipAnimation wrapper for that view; otherwise they go straight to the View setters through
 * CompatImpl.
 */
package com.torlera.android.common.utils;

import android.view.View;

public final class AnimUtils {

    /**
     * A nested holder, so the View.setAlpha and setTranslationY calls are reached only on the
     * newer-platform branch.
     */
    private static final class CompatImpl {
        static void setAlpha(View view, float value) {
            view.setAlpha(value);
        }

        static void setTranslationY(View view, float value) {
            view.setTranslationY(value);
        }
    }

    public static void setAlpha(View view, float value) {
        if (FlipAnimation.IS_BELOW_HONEYCOMB) {
            FlipAnimation.getForView(view).setAlpha(value);
        } else {
            CompatImpl.setAlpha(view, value);
        }
    }

    public static void setTranslationY(View view, float value) {
        if (FlipAnimation.IS_BELOW_HONEYCOMB) {
            FlipAnimation.getForView(view).setTranslationY(value);
        } else {
            CompatImpl.setTranslationY(view, value);
        }
    }
}
