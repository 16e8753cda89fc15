/*
 * Confirmation before deleting a checked-in guest, built on the two-button dialog: the gray left
 * button closes it, and the right "删除" button runs the listener given to setOnClickCommit.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class DeleteCheckDialog extends CommonTwoDialog {

    private TextView title;

    public DeleteCheckDialog(Activity context) {
        super(context, R.layout.dialog_audit);
        title = (TextView) findViewById(R.id.title);
        title.setText("是否删除该入住人？");
        getRightButton().setText("删除");
        getLeftButton().setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        getRightButton().setTextColor(ContextCompat.getColor(getContext(), R.color.text_price));
    }

    /**
     * Until this is called, tapping the right button does nothing.
     */
    public void setOnClickCommit(View.OnClickListener l) {
        getRightButton().setOnClickListener(l);
    }
}
