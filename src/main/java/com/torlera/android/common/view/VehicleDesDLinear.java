/*
 * Builds a vertical block of two text views in code, a larger dark title over a smaller grey body,
 * whose texts the owner fills afterwards through the two setters.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled text block of the vehicle order page, e.g. the service area or the service overview:
 * the title from setTitle above the text from setValues.
 */
public class VehicleDesDLinear extends LinearLayout {

    private TextView titleText;
    private TextView contentText;

    public VehicleDesDLinear(Context context) {
        super(context);
        initView();
    }

    public VehicleDesDLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VehicleDesDLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this after super, so both text views exist before any setter can
     * run.
     */
    private void initView() {
        setOrientation(VERTICAL);
        // Converts 8 dp to whole pixels for the screen density, e.g. 16 px at density 2; the cast
        // drops any fraction.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTextColor(0xFF333333);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentText = new TextView(getContext());
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentText.setTextColor(0xFF666666);
        // The body's top padding, rather than a margin, makes the gap between title and body.
        contentText.setPadding(0, space, 0, 0);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setValues(String content) {
        contentText.setText(content);
    }
}
