/*
 * Shows a warning with a caller-set title, message and button label, in a single-button dialog at
 * the fixed warning-dialog width.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.torlera.android.R;

/**
 * 警告信息对话框
 */
public class WarnMessageDialog extends SingleButtonDialog {

    /**
     * Field initializers run after the superclass constructor, so both layouts are already
     * inflated when these views are looked up.
     */
    private TextView dialogTitle = findChildView(R.id.dialog_title);
    private TextView messageView = findChildView(R.id.tv_dialog_msg);

    public WarnMessageDialog(Activity content) {
        super(content, R.layout.dialog_one_common2, R.layout.dialog_hitn_view);
    }

    /**
     * Takes a CharSequence, so styled text passed in keeps its spans.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setTitle(String title){
        dialogTitle.setText(title);
    }

    @Override
    public void showDialog() {
       showWithFixedWidth((int) getContext().getResources().getDimension(R.dimen.warn_dialog_width));
    }

    public void setButtonText(String text){
        getConfirmButton().setText(text);
    }

}
