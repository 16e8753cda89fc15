/*
 * Declares a LinearLayout subclass whose only constructor is protected and passes a null context.
 */
package com.torlera.android.common.view;

import android.widget.LinearLayout;

/**
 * 说明 仅占位使用
 */

public class CateMapLinearLayout extends LinearLayout {
    protected CateMapLinearLayout() {
        super(null);
    }
}
