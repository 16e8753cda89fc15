package com.garnovia.lawchatlib.viewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots under the expression pages: the app's XCircleIndicator, under the name that the
 * chat library's layouts use.
 */
public class XCircleIndicator extends com.torlera.android.common.widget.indicatior.XCircleIndicator {

    public XCircleIndicator(Context context) {
        super(context);
    }

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
