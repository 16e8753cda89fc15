/*
 * A GridView that cannot be scrolled by dragging and that measures to the full height of all its
 * rows.
 */
package com.garnovia.lawchatlib.imgpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ImagePickerGridView extends GridView {
	public ImagePickerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImagePickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImagePickerGridView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are consumed here and never reach the grid, so it does not scroll, while
		// down and up events still pass through for item clicks.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Measures with an effectively unbounded height so that all rows are shown.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
