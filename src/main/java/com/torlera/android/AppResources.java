package com.torlera.android;

/**
 * Resources that views read under a name of their own.
 */
public final class AppResources {

    public static final class Styleable {

        /**
         * HouseSetView's attributes; index 0 is its text.
         */
        public static final int[] HouseSetView = R.styleable.HouseSetView;
    }
}
