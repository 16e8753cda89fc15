/*
 * Wraps CommonOneDialog with the audit layout, letting callers set the title text and the single
 * button's text and click action, and showing the dialog at a width taken from a dimension
 * resource.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class WaitAuditDialog extends CommonOneDialog {

    private TextView title;

    public WaitAuditDialog(Activity context) {
        super(context, R.layout.dialog_audit);

        // The title view is looked up once here, so setText assumes the layout contains a TextView
        // with id title.
        title = (TextView) findViewById(R.id.title);
    }

    public void setText(String text){
        title.setText(text);
    }
    public void setButtonText(String text){
        getButton().setText(text);
    }
    public void setOnClickCommit(android.view.View.OnClickListener l) {
        getButton().setOnClickListener(l);
    }

    @Override
    public void showDialog() {

        // The width comes from the warn_dialog_width dimension, already in pixels, and the
        // fraction is dropped by the int cast.
        int w = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showDialogWidth(w);
    }
}
