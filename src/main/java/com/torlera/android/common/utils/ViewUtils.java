/*
 * View helpers for integer scaling with half-up rounding, screen width and setting visibility only
 * when it changes. The binders store a position, a tag object or plain data as a view's tag and
 * attach a listener, so one shared listener can tell clicked items apart through getTag(). Several
 * methods are plain aliases for another one.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import java.math.BigDecimal;

public class ViewUtils {
	public static class ViewTag {
		/**
		 * The constructor is package-private, so only this package creates these tags.
		 * bindClickWithTag fills the data field afterwards.
		 */
		ViewTag(int position, int subIndex) {
			this.position = position;
			this.subIndex = subIndex;
		}

		public int position;
		public int subIndex;
		public Object data;
	}

	/**
	 * The tag that the five-argument setClick puts on a view: a type id, a position and the bound
	 * data.
	 */
	public static class HomePosition {
		HomePosition(int typeid, int position) {
			this.typeid = typeid;
			this.position = position;
		}

		public int typeid;
		public int position;
		public Object data;
	}

	/**
	 * Computes val * ratio / base, rounded half-up to a whole number. For val 5, ratio 3 and base
	 * 2 this gives 15 / 2 = 7.5, returned as 8. A base of 0 makes the divide throw
	 * ArithmeticException.
	 */
	public static int scaleValue(int val, int base, int ratio) {
		BigDecimal des = new BigDecimal(base);
		BigDecimal pv = new BigDecimal(val);
		pv = pv.multiply(new BigDecimal(ratio));
		pv = pv.divide(des, 0, BigDecimal.ROUND_HALF_UP);
		return pv.intValue();
	}

	public static int getWHScale(int val, int base, int ratio) {
		return scaleValue(val, base, ratio);
	}

	public static int getScreenWidth(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// getSize gives the display size in pixels, which may leave out system decorations.
		wm.getDefaultDisplay().getSize(point);
		return point.x;
	}

	public static void setVisibilityIfChanged(View view, int visibility) {
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void visibility(View view, int visibility) {
		setVisibilityIfChanged(view, visibility);
	}

	public static void setVisibility(View view, int visibility) {
		setVisibilityIfChanged(view, visibility);
	}

	public static void bindClick(View view, int position, View.OnClickListener listener) {
		// The tag is an autoboxed Integer, so the listener reads it back with a cast to Integer.
		view.setTag(position);
		view.setOnClickListener(listener);
	}

	public static void setClick(View view, int position, View.OnClickListener listener) {
		bindClick(view, position, listener);
	}

	/**
	 * The listener gets a HomePosition from getTag() carrying the type id, position and data.
	 */
	public static void setClick(View view, int typeid, Object data, int position,
			View.OnClickListener listener) {
		HomePosition homePosition = new HomePosition(typeid, position);
		homePosition.data = data;
		view.setTag(homePosition);
		view.setOnClickListener(listener);
	}

	public static void bindClickWithTag(View view, int position, Object data,
			int subIndex, View.OnClickListener listener) {
		ViewTag viewTag = new ViewTag(position, subIndex);
		viewTag.data = data;
		// The listener gets a ViewTag from getTag() holding the position, sub-index and data. A
		// view rebound in a list keeps only the latest tag and listener.
		view.setTag(viewTag);
		view.setOnClickListener(listener);
	}

	public static void bindClickObject(View view, Object data,
			View.OnClickListener listener) {
		// The tag is the data object itself and replaces any earlier tag on the view.
		view.setTag(data);
		view.setOnClickListener(listener);
	}

	public static void setClick(View view, Object data, View.OnClickListener listener) {
		bindClickObject(view, data, listener);
	}

	public static void bindCheckListener(CompoundButton checkBtn, int position,
			CompoundButton.OnCheckedChangeListener listener) {
		// Same position-tag scheme as bindClick, but for check changes: the listener gets the
		// button and reads getTag() as an Integer.
		checkBtn.setTag(position);
		checkBtn.setOnCheckedChangeListener(listener);
	}

	public static void setClickChecked(CompoundButton checkBtn, int position,
			CompoundButton.OnCheckedChangeListener listener) {
		bindCheckListener(checkBtn, position, listener);
	}
}
