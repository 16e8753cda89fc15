/*
 * Two-button dialog that inflates a base layout, dialog_common unless another is passed, and nests
 * the caller's content layout inside its rl_layout_dialog frame. The left button closes the dialog
 * by default; the right button gets no listener here, so subclasses attach the confirm action
 * through getRightButton. findViewById searches this combined layout, which showDialog hands to
 * the base class at 0.8 of the shorter screen side.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlera.android.R;

public class CommonTwoDialog extends CommonDialog {

	private View layout;
	private TextView tv_cancel;
	private TextView tv_commit;

	public CommonTwoDialog(Activity context, int layoutId) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.dialog_common, null);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		tv_commit = (TextView) layout.findViewById(R.id.tv_commit);
		FrameLayout rl_layout_dialog = (FrameLayout) layout.findViewById(R.id.rl_layout_dialog);
		// Inflating with the frame as parent attaches the content to it, so its layout params come
		// from the frame.
		inflater.inflate(layoutId, rl_layout_dialog);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Same steps as the other constructor with a caller-chosen base layout, which must hold
	 * tv_cancel, tv_commit and a FrameLayout rl_layout_dialog for the casts and calls to work.
	 */
	public CommonTwoDialog(Activity context, int baseLayoutId, int layoutId) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(baseLayoutId, null);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		tv_commit = (TextView) layout.findViewById(R.id.tv_commit);
		FrameLayout rl_layout_dialog = (FrameLayout) layout.findViewById(R.id.rl_layout_dialog);
		inflater.inflate(layoutId, rl_layout_dialog);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	protected View findViewById(int id) {
		return layout.findViewById(id);
	}

	protected TextView getLeftButton() {
		return tv_cancel;
	}

	protected TextView getRightButton() {
		return tv_commit;
	}

	public void showDialog() {
		showDialog(0.8f, layout);
	}
}
