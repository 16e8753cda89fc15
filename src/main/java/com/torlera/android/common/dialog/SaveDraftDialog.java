/*
 * Offers to save unsubmitted edits as a draft. The discard button closes the dialog and finishes
 * the hosting Activity, while the save button runs the caller's listener. The setters return the
 * dialog for chaining.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class SaveDraftDialog extends TwoButtonDialog {

    private TextView contextView = findViewByIdNoCast(R.id.context);

    public SaveDraftDialog(Activity context) {
        super(context, R.layout.dialog_common2, R.layout.dialog_prompt_text);
        contextView.setText("您编辑的信息还未提交审核，是否要保存修改信息？");
        getCancelView().setText("放弃");
        getConfirmView().setText("保存草稿");

        // Casting the view's context to Activity requires the dialog's context to be the Activity
        // itself.
        getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
                ((Activity) v.getContext()).finish();
            }
        });

    }

    /**
     * Unlike the discard button, this listener is set directly, so the dialog stays open unless
     * the listener dismisses it.
     */
    public SaveDraftDialog setSaveListener(View.OnClickListener listener){
        getConfirmView().setOnClickListener(listener);
        return  this;
    }

    public SaveDraftDialog setContent(String content){
        contextView.setText(content);
        return  this;
    }

    public SaveDraftDialog setDiscardText(String discard){
        getCancelView().setText(discard);
        return this;
    }

    public SaveDraftDialog setSaveText(String save){
        getConfirmView().setText(save);
        return this;
    }
}
