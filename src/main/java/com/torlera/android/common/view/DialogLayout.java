package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the one-button dialog layouts: a vertical column holding the content frame
 * (rl_layout_dialog) above the button (tv_commit).
 */
public class DialogLayout extends LinearLayout {

    public DialogLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public DialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
