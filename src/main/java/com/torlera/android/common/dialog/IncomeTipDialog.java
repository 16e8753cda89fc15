/*
 * A non-cancelable information dialog with a single acknowledgement button whose handler the
 * caller sets. showDialog sizes it to the warn_dialog_width dimension.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;

import com.torlera.android.R;

public class IncomeTipDialog extends CommonOneDialog {

    public IncomeTipDialog(Activity context) {
        super(context, R.layout.pop_incometips);
        // Being non-cancelable, it does not close on back presses, so the button's listener has to
        // dismiss it.
        setCancelable(false);
        getButton().setText("知道了");
    }


    public void setOnClickCommit(View.OnClickListener l) {
        getButton().setOnClickListener(l);
    }

    @Override
    public void showDialog() {
        int w = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showDialogWidth(w);
    }

}
