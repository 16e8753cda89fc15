/*
 * Single-button dialog that nests a caller's content layout inside a base layout,
 * dialog_one_common by default, whose root is a DialogLayout. The content is inflated into the
 * rl_layout_dialog frame, and the tv_commit button closes the dialog unless a subclass replaces
 * its listener through getButton.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torlera.android.R;
import com.torlera.android.common.view.DialogLayout;

public class CommonOneDialog extends CommonDialog {

	private DialogLayout layout;
	private Button tv_commit;
	private FrameLayout rl_layout_dialog;

	public CommonOneDialog(Activity context, int layoutId) {
		this(context, R.layout.dialog_one_common, layoutId);
	}

	public CommonOneDialog(Activity context, int baseLayoutId, int layoutId) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = (DialogLayout) inflater.inflate(baseLayoutId, null);
		tv_commit = (Button) layout.findViewById(R.id.tv_commit);
		rl_layout_dialog = (FrameLayout) layout.findViewById(R.id.rl_layout_dialog);
		// Passing the frame as parent attaches the content to it directly.
		inflater.inflate(layoutId, rl_layout_dialog);

		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	protected void gonePadding() {
		// Clears left, top and right padding but keeps the bottom, so 16,16,16,16 becomes
		// 0,0,0,16.
		rl_layout_dialog.setPadding(0, 0, 0, rl_layout_dialog.getPaddingBottom());
	}

	protected View findViewById(int id) {
		return layout.findViewById(id);
	}

	protected Button getButton() {
		return tv_commit;
	}

	/**
	 * Width is 0.8 of the shorter screen side, set in CommonDialog.
	 */
	public void showDialog() {
		showDialog(0.8f, layout);
	}

	public void showDialogWidth(int width) {
		showDialogWidth(width, layout);
	}
}
