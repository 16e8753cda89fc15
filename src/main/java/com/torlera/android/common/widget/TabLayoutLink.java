package com.torlera.android.common.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * TabLayout whose horizontal scroll is mirrored onto a linked tab row, so a pinned copy of a tab
 * row scrolls together with the original. Linking both ways keeps either one leading.
 */
public class TabLayoutLink extends TabLayout {

    private TabLayout linkedTabs;

    public TabLayoutLink(Context context) {
        super(context);
    }

    public TabLayoutLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutLink(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(TabLayout linkedTabs) {
        this.linkedTabs = linkedTabs;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The linked row only moves when it is somewhere else; its own onScrollChanged then sees
        // this row already in place, so the two never bounce the scroll back and forth.
        if (linkedTabs != null && linkedTabs.getScrollX() != l) {
            linkedTabs.scrollTo(l, linkedTabs.getScrollY());
        }
    }
}
