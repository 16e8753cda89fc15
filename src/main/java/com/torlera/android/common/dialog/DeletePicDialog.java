/*
 * Photo-delete confirmation using dialog_common with dialog_prompt_text as content; the left
 * button closes it, the red right button runs setOnClickCommit's listener, and setContent replaces
 * the default prompt.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DeletePicDialog extends CommonTwoDialog {

	private TextView contexttext;

	public DeletePicDialog(Activity context) {
		super(context, R.layout.dialog_common, R.layout.dialog_prompt_text);
		contexttext = (TextView) findViewById( R.id.context);
		contexttext.setText("确定删除该照片？");
		getLeftButton().setText("暂时不了");
		getRightButton().setText(R.string.delete);
		getRightButton().setTextColor(ContextCompat.getColor(getContext(), R.color.text_red_color));
	}

	/**
	 * Edits the same TextView the constructor filled, so it works before or after showing.
	 */
	public void setContent(String text){
		contexttext.setText(text);
	}

	public void setOnClickCommit(View.OnClickListener l) {
		getRightButton().setOnClickListener(l);
	}
}
