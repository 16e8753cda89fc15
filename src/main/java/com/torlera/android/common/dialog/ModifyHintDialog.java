/*
 * A two-button prompt built on the dialog_common2 frame, with a settable message. The setters
 * return this so calls can be chained. Cancel keeps its default dismiss. The confirm wrapper
 * dismisses first, then calls the caller's listener.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class ModifyHintDialog extends TwoButtonDialog {

    private TextView messageView;

    public ModifyHintDialog(Activity activity) {
        // The first layout is the surrounding frame and the second is inflated into its
        // rl_layout_dialog container.
        super(activity, R.layout.dialog_common2, R.layout.dialog_hitn_view);
        messageView = (TextView) findChildView(R.id.tv_dialog_msg);
        getCancelView().setText("以后再说");
        getConfirmView().setText("立即修改");
    }

    public ModifyHintDialog setConfirmListener(final View.OnClickListener listener) {
        getConfirmView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    public ModifyHintDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
