/*
 * Shows a centred progress dialog with a text message from an inflated layout, and cancels it
 * itself after a delay once it is shown. The static factories apply the theme, dim level, cancel
 * behaviour, listeners and optional content size before returning the dialog. show() then posts a
 * delayed task on the handler, and that task cancels the dialog if it is still showing.
 */
package com.torlera.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlera.android.R;
import com.garnovia.lawchatlib.util.AppConfig;

public class ProgressDialog extends Dialog {
	private ViewGroup contentView;
	private TextView messageView;
	/** 发出取消消息之前等待的时间（毫秒）  */
	private long delayMillis=1500;

	/**
	 * The no-argument constructor binds to the looper of the thread that builds the dialog, so the
	 * delayed cancel runs on that thread.
	 */
	private Handler handler = new Handler() {
	};

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable, final OnCancelListener cancelListener) {
		// Passes two thirds of the screen width in the slot named background, which becomes the
		// content width; division comes first, so 1080 gives 1080 / 3 * 2 = 720. The last argument
		// is 0, so the height is left as it is.
		return createProgressDialogFull(context, message, cancelable, cancelListener,0, 0, AppConfig.getScreenInfo().getWidth() / 3 * 2,0);
	}

	/**
	 * A themeResId of 0 falls back to the round theme. background is applied as the content width
	 * and delayMillis as the content height, and a 0 in either leaves that dimension unchanged.
	 */
	public static ProgressDialog createProgressDialogFull(Context context, String message, boolean cancelable, final OnCancelListener cancelListener, int iconResId, int themeResId, int background, int delayMillis) {
		if (themeResId == 0) {
			themeResId = R.style.RoundProgressDialog_Theme;
		}

		ProgressDialog dialog = new ProgressDialog(context, themeResId);

		dialog.setTitle("");
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.1f;
		dialog.getWindow().setAttributes(params);
		dialog.setMessage(!TextUtils.isEmpty(message) ? message : "");
		dialog.setCancelable(cancelable);

		if (cancelable) {
			// Only a cancelable dialog is also cancelled by a touch outside it.
			dialog.setCanceledOnTouchOutside(true);
		}

		dialog.setOnCancelListener(cancelListener);
		// The dismiss listener also forwards to cancelListener, so that listener hears of every
		// dismissal, not only of cancels.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelListener.onCancel(dialog);
			}
		});

		if (background != 0 || delayMillis != 0) {
			dialog.setSize(background, delayMillis);
		}
		return dialog;
	}

	private void initView(Context context) {
		contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toast_while_dialog, null);
		messageView = (TextView) contentView.findViewById(R.id.tv_msg);
		this.setContentView(contentView);
	}

	public void setSize(int width, int height) {
		// Changes the view's existing layout params object in place.
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		if (width != 0) {
			params.width = width;
		}
		if (height != 0) {
			params.height = height;
		}
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
	private Runnable dismissTask = new Runnable() {
		@Override public void run() {
			// This check stops a late timer from cancelling a dialog that is already closed.
			if (isShowing()) {
				cancel();
			}
		}
	};
	@Override
	public void show() {
		try {
			super.show();
			// A positive delay posts the automatic cancel; otherwise any pending cancel is
			// removed.
			if (delayMillis > 0) {
				handler.postDelayed(dismissTask, delayMillis);
			} else {
				handler.removeCallbacks(dismissTask);
			}
		} catch (Exception e) {
			// An exception from super.show() is printed and swallowed, and then no cancel task is
			// posted.
			e.printStackTrace();
		}
	}
}
