/*
 * Two-button confirm dialog that shows a message, with "以后再说" on the left and "立即修改" on the right.
 * setText and setOnClickCommit return the dialog so they can be chained.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class SceneryNotarizeDialog extends CommonTwoDialog {

    private TextView content = (TextView) findViewById(R.id.tv_dialog_msg);

    public SceneryNotarizeDialog(Activity context) {
        super(context, R.layout.dialog_common2, R.layout.dialog_hitn_view);
        getLeftButton().setText("以后再说");
        getRightButton().setText("立即修改");
    }

    public SceneryNotarizeDialog setText(String text) {
        content.setText(text);
        return this;
    }

    public SceneryNotarizeDialog setOnClickCommit(final View.OnClickListener l) {
        // The dialog is dismissed before the caller's listener runs. If l is null, a click throws
        // NullPointerException.
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                l.onClick(view);
            }
        });
        return this;
    }

}
