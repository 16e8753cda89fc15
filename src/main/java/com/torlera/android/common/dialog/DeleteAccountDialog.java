/*
 * Asks whether to delete a payment account, using the audit-style two-button layout. It shows a
 * custom title, puts a delete label on the confirm button and sets its own colours on both
 * buttons.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DeleteAccountDialog extends TwoButtonDialog {
    private TextView titleView = findViewByIdNoCast(R.id.title);

    public DeleteAccountDialog(Activity context) {
        super(context, R.layout.dialog_audit);
        titleView.setText("您要删除该收款账号吗？");
        getConfirmView().setText("删除");
        getCancelView().setTextColor(ContextCompat.getColor(getContext(), R.color.dary_color));
        getConfirmView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
    }

    /**
     * The caller's listener performs the deletion; this class puts no click listener of its own on
     * either button.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        getConfirmView().setOnClickListener(listener);
    }
}
