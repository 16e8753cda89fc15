/*
 * Flips the soft keyboard between shown and hidden using the input method service.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	private final static String TAG = KeyboardUtils.class.getSimpleName();

	/**
	 * 切换键盘显示/隐藏状态
	 */
	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A show flag of 0 together with HIDE_NOT_ALWAYS lets the toggle hide a keyboard that was
		// not forced open.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
