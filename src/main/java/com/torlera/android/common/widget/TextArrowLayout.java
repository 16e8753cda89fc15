/*
 * TextArrowView variant that inflates its own item layout. When the bottom text is shown, it adds
 * 4 pixels of top padding to a label container. An empty or null bottom label hides the bottom
 * view instead of showing blank text.
 */
package com.torlera.android.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torlera.android.R;

public class TextArrowLayout extends TextArrowView {
    /**
     * Assigned in initViews, which runs inside the superclass constructor. It must keep no
     * initializer, because an initializer would run after super returns and overwrite the value
     * with null.
     */
    private LinearLayout labelLayout;

    public TextArrowLayout(Context context) {
        super(context);
    }

    public TextArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.comm_layout_info_item;
    }

    @Override
    protected void initViews() {
        labelLayout = this.findViewById(R.id.lable_layout);
    }

    @Override
    public void setBottomVisible(boolean visible) {
        // The superclass constructor calls setBottomVisible after initViews, so labelLayout is
        // already set when this override first runs. The padding is in pixels.
        labelLayout.setPadding(0, visible?4:0, 0, 0);
        super.setBottomVisible(visible);
    }

    @Override
    public void setTextBottom(String label) {
        // If the label is empty, the previous text stays in bottomView but is hidden.
        if (!TextUtils.isEmpty(label)) {
            bottomView.setText(label);
            setBottomVisible(true);
        }else {
            setBottomVisible(false);
        }
    }
}
