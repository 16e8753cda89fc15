/*
 * A simple item view that inflates a layout holding one title TextView and sets its text through
 * setData.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;

public class TextItemView extends RelativeLayout {
    /**
     * Null only until initView runs; every constructor calls initView, so the view is set before
     * setData can be called.
     */
    private TextView titleText = null;

    public TextItemView(Context context) {
        super(context);
        initView(context);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Uses the constructor's context, the same one passed to super, so it matches
        // getContext().
        LayoutInflater.from(context).inflate(R.layout.layout_text_item1, this, true);

        titleText = (TextView) findViewById(R.id.tv_title);
    }

    public void setData(String str) {
        titleText.setText(str);
    }
}
