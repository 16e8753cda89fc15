/*
 * A LinearLayout subclass that can only be built through its protected no-argument constructor.
 */
package com.torlera.android.common.view;

import android.widget.LinearLayout;

public class MapLinearLayout extends LinearLayout {

    protected MapLinearLayout() {
        super(null);
    }
}
