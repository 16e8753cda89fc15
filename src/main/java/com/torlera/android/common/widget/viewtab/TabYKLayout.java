package com.torlera.android.common.widget.viewtab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The search results' tab row: the design library's TabLayout, so setupWithViewPager fills the
 * tabs from the pager's titles.
 */
public class TabYKLayout extends TabLayout {

    public TabYKLayout(Context context) {
        super(context);
    }

    public TabYKLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabYKLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
