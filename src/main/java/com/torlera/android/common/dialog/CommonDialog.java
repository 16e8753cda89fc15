/*
 * Wraps a Dialog styled common_dialog_style and sizes its window width from the screen. The
 * constructor measures the display once; showDialog turns a fraction into pixels against the
 * shorter screen side and passes it to showDialogWidth, which shows the dialog, installs the
 * content view and then writes the width into the window attributes. The dismiss listener is
 * forwarded through a fixed wrapper, so callers can set or clear it at any time.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.torlera.android.R;

public class CommonDialog {

	private Dialog dialog;
	private DialogInterface.OnDismissListener dismissListener;
	private int widthSize;
	private int heightSize;

	public CommonDialog(Activity context) {
		dialog = new Dialog(context, R.style.common_dialog_style);
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The shorter side makes a ratio mean the same in portrait and landscape: on a 1080x1920
		// screen either way, 0.8f gives 864 px.
		widthSize = size.x < size.y ? size.x : size.y;
		heightSize = size.y;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	protected Context getContext() {
		return dialog.getContext();
	}

	protected void setContentView(View content) {
		dialog.getWindow().setContentView(content);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public int getScreenHeight() {
		return heightSize;
	}

	/**
	 * 以屏幕宽度占比为参数, 例如0.8f
	 * 
	 * @param widthAliquots
	 * @param content
	 */
	public void showDialog(float widthAliquots, View content) {
		// The float product is truncated, so 0.8f of 1081 gives 864.
		showDialogWidth((int) (widthSize * widthAliquots), content);
	}

	/**
	 * 直接指定宽度
	 * 
	 * @param width
	 * @param content
	 */
	public void showDialogWidth(int width, View content) {
		dialog.show();
		dialog.getWindow().setContentView(content);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = width;
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Changes neither content nor width, so it shows whatever an earlier setContentView or
	 * showDialog call left in the window.
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
