/*
 * Static helpers that make a view take focus and that show or hide the soft keyboard for an
 * EditText through the InputMethodManager.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextFocusUtils {

	public static void requestViewFocus(View view) {
		// Both focusable flags are set first because requestFocus has no effect on a view that is
		// not focusable.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();
	}

	public static void showKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void hideKeyboard(EditText editText) {
		// The EditText's window token tells the input method which window's keyboard to hide, so
		// the field must be attached to a window.
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
	}
}
