/*
 * Vertical LinearLayout that keeps a LayoutInflater bound to its own context, whichever of its
 * three constructors creates it.
 */
package com.torlera.android.common.view.scenery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class DetailSceneryInfoLayout extends LinearLayout {
    private LayoutInflater inflater;

    public DetailSceneryInfoLayout(Context context) {
        super(context);
        initView();
    }

    public DetailSceneryInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailSceneryInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this right after super, so the orientation and inflater are set
     * however the view is built.
     */
    private void initView() {
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(getContext());
    }
}
