/*
 * Asks whether to delete a photo in a two-button dialog built from a common frame plus a
 * prompt-text body. The delete button is red, and the default question can be replaced by the
 * caller.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DeletePhotoDialog extends TwoButtonDialog {
    private TextView contextView = findViewByIdNoCast(R.id.context);

    public DeletePhotoDialog(Activity context) {
        super(context, R.layout.dialog_common, R.layout.dialog_prompt_text);
        contextView.setText("确定删除该照片？");
        getCancelView().setText("暂时不了");
        getConfirmView().setText(R.string.delete);
        getConfirmView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_red_color));
    }

    /**
     * Only the delete button gets a listener here, so what deleting does is up to the caller.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        getConfirmView().setOnClickListener(listener);
    }

    /**
     * Replaces the default question set in the constructor; nothing restores it later.
     */
    public void setContentText(String context){
        contextView.setText(context);
    }
}
