/*
 * Shows a fixed income tip with one acknowledge button at the fixed warning-dialog width.
 * setCancelable(false) keeps the back key from closing it.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;

import com.torlera.android.R;

public class IncomeTipsDialog extends SingleButtonDialog {

    public IncomeTipsDialog(Activity context) {
        super(context, R.layout.pop_incometips);
        setCancelable(false);
        getConfirmButton().setText("知道了");
    }

    @Override
    public void showDialog() {
        showWithFixedWidth((int) getContext().getResources().getDimension(R.dimen.warn_dialog_width));
    }
}
