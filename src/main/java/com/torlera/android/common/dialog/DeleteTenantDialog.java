/*
 * Asks whether to remove a guest entry, using the audit-style two-button layout. The confirm
 * button is labelled for deletion and shown in the price colour, and the cancel button is gray.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DeleteTenantDialog extends TwoButtonDialog {
    private TextView titleView = findViewByIdNoCast(R.id.title);

    public DeleteTenantDialog(Activity context) {
        super(context, R.layout.dialog_audit);
        titleView.setText("是否删除该入住人？");
        getConfirmView().setText("删除");
        getCancelView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        getConfirmView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_price));
    }

    /**
     * This is the only click handler this class puts on the delete button, so the removal itself
     * is up to the caller.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        getConfirmView().setOnClickListener(listener);
    }
}
