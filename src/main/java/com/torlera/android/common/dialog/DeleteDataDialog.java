/*
 * Delete confirmation whose button roles are swapped: the left "确定" button runs setOnClickCommit's
 * listener, and the right "取消" button closes the dialog. Until setOnClickCommit is called, the
 * left button also just closes it.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DeleteDataDialog extends CommonTwoDialog {

	private TextView title;

	public DeleteDataDialog(Activity context) {
		super(context, R.layout.dialog_text);
		title = (TextView) findViewById(R.id.title);
		title.setText("您是否确定删除？");
		getLeftButton().setText("确定");
		getRightButton().setText("取消");
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnClickCommit(View.OnClickListener l) {
		getLeftButton().setOnClickListener(l);
	}

}
