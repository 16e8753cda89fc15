/*
 * A save prompt that puts a fixed message inside a common two-button frame. The left button
 * discards by dismissing the dialog and finishing the Activity, and the caller supplies the right
 * button's action through setOnClickCommit. Each setter returns this for chaining.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class HintSaveDialog extends CommonTwoDialog {
    private TextView contexttext;

    public HintSaveDialog(Activity context) {
        super(context, R.layout.dialog_common2, R.layout.dialog_prompt_text);
        contexttext = (TextView) findViewById(R.id.context);
        contexttext.setText("您编辑的信息还未提交审核，是否要保存修改信息？");

        getLeftButton().setText("放弃");

        getRightButton().setText("保存草稿");

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's context is cast to Activity, so the dialog has to live in an
                // Activity window.
                dismiss();
                ((Activity) v.getContext()).finish();
            }
        });

    }

    public HintSaveDialog setContent(String string) {
        contexttext.setText(string);
        return this;
    }

    public HintSaveDialog setLeftText(String string) {
        getLeftButton().setText(string);
        return this;
    }

    public HintSaveDialog setRightText(String string) {
        getRightButton().setText(string);
        return this;
    }


    /**
     * Unlike HintSave2Dialog, the listener is installed as given, so the dialog stays open unless
     * l dismisses it.
     */
    public HintSaveDialog setOnClickCommit(View.OnClickListener l) {
        getRightButton().setOnClickListener(l);
        return this;
    }
}
