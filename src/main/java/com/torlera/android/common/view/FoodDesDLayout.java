/*
 * Vertical LinearLayout that builds its single child, a full-width grey 13 sp TextView, in code
 * from every constructor, so no layout resource is needed. setValues replaces that child's text.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The food description block of the food detail pages: the description text, set with setValues.
 */
public class FoodDesDLayout extends LinearLayout {

    private TextView contentText;

    public FoodDesDLayout(Context context) {
        super(context);
        initView();
    }

    public FoodDesDLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FoodDesDLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Each constructor calls initView, so contentText exists before any setValues call.
        contentText = new TextView(getContext());
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentText.setTextColor(0xFF666666);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValues(String description) {
        // Setting null shows empty text, because TextView treats a null text as empty.
        contentText.setText(description);
    }
}
