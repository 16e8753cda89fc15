/*
 * Asks the user to confirm a deletion in a two-button dialog. The cancel-slot button carries the
 * confirm label and the caller's delete action. The confirm-slot button carries the cancel label
 * and only closes the dialog.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class ConfirmDeleteDialog extends TwoButtonDialog {
    private TextView titleView = findViewByIdNoCast(R.id.title);

    public ConfirmDeleteDialog(Activity context) {
        super(context, R.layout.dialog_text);
        titleView.setText("您是否确定删除？");
        getCancelView().setText("确定");
        getConfirmView().setText("取消");

        getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

    }

    /**
     * Attaches to the cancel-slot view, which is the one labelled as confirm.
     */
    public void setConfirmListener(View.OnClickListener listener){
        getCancelView().setOnClickListener(listener);
    }


}
