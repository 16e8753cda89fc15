/*
 * A one-button dialog with a settable title and button text, shown at the warn_dialog_width
 * dimension instead of the base's 80% of the shorter screen side.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.torlera.android.R;

public class AuditDialog extends SingleButtonDialog {

    private TextView titleView;

    public AuditDialog(Activity activity) {
        super(activity, R.layout.dialog_audit);
        titleView = (TextView) findChildView(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showDialog() {
        // getDimension returns pixels as a float. The cast drops the fraction.
        int width = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showWithFixedWidth(width);
    }

    public void setButtonText(String s) {
        getConfirmButton().setText(s);
    }
}
