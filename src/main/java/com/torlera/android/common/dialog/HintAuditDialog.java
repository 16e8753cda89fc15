/*
 * A notice dialog built on CommonOneDialog from an outer frame layout and an inner body layout. It
 * has setters for its title, message, button label and button click handler. The views are looked
 * up once in the constructor, and showDialog sizes the window to the warn_dialog_width dimension.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class HintAuditDialog extends CommonOneDialog {
    private TextView title, dialog_title;

    public HintAuditDialog(Activity context) {
        super(context, R.layout.dialog_one_common2, R.layout.dialog_hitn_view);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        title = (TextView) findViewById(R.id.tv_dialog_msg);

    }

    /**
     * Takes a CharSequence, so styled text such as spans is kept.
     */
    public void setText(CharSequence text) {
        title.setText(text);
    }

    public void setTitleText(String text) {
        dialog_title.setText(text);
    }

    public void setButtonText(String text) {
        getButton().setText(text);
    }

    public void setOnClickCommit(View.OnClickListener l) {
        getButton().setOnClickListener(l);
    }

    @Override
    public void showDialog() {
        int w = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showDialogWidth(w);
    }
}
