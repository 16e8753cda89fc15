/*
 * A two-button prompt asking whether to save edits before leaving the current screen. The
 * constructor sets the default prompt and button texts and wires the left button to dismiss the
 * dialog and finish the hosting Activity. The setters return this so they can be chained, and
 * setOnClickCommit attaches the save action to the right button.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class HintSave2Dialog extends CommonTwoDialog {
    private TextView title;

    public HintSave2Dialog(Activity context) {
        super(context, R.layout.dialog_save_hint_2);
        title = (TextView) findViewById(R.id.title);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText("是否保存修改内容？");

        getLeftButton().setText("不保存");

        getRightButton().setText("保存");

        // The button's own context is cast to Activity, so this dialog must be shown from an
        // Activity context.
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) v.getContext()).finish();
            }
        });

    }

    public HintSave2Dialog setContent(String string) {
        title.setText(string);
        return this;
    }

    public HintSave2Dialog setLeftText(String string) {
        getLeftButton().setText(string);
        return this;
    }

    public HintSave2Dialog setRightText(String string) {
        getRightButton().setText(string);
        return this;
    }


    /**
     * The wrapper dismisses the dialog first and then forwards the click, so l must not be null.
     */
    public HintSave2Dialog setOnClickCommit(final View.OnClickListener l) {
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintSave2Dialog.this.dismiss();
                l.onClick(v);
            }
        });
        return this;
    }
}
