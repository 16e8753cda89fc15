package com.garnovia.lawchatlib.expression;

import android.content.Context;
import android.util.AttributeSet;

import com.garnovia.lawchatlib.imgpicker.ImagePickerGridView;

/**
 * A grid of expressions that shows all its rows; it measures as ImagePickerGridView does.
 */
public class ExpandGridView extends ImagePickerGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
