/*
 * A vertical LinearLayout that fills itself once from a ListAdapter, adding each item view as a
 * child, with no scrolling or view recycling.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class DynamicLinear extends  LinearLayout {
    public DynamicLinear(Context context) {
        super(context);
        init();
    }

    public DynamicLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
	    setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Passes null as convertView, so each position gets a fresh view. Earlier children stay, and
     * later adapter changes are not observed.
     */
    public void setAdapter(ListAdapter adapter) {
        final long count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View subView = adapter.getView(i, null, this);
            addView(subView);
        }
    }
}
