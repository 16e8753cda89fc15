/*
 * A non-cancelable prompt. Its cancel button dismisses the dialog and finishes the activity passed
 * in. The confirm wrapper dismisses first, then runs the caller's listener.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;

import com.torlera.android.R;

public class UserAuthDialog extends TwoButtonDialog {

    public UserAuthDialog(final Activity activity) {
        super(activity, R.layout.pop_user_auth);
        // Back doesn't close the dialog, so a user leaves only through one of the two buttons.
        setCancelable(false);
        getCancelView().setText("以后再说");
        getConfirmView().setText("立即完善");

        // Replaces the base's plain dismiss handler, so declining also closes the activity.
        getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public UserAuthDialog setConfirmListener(final View.OnClickListener listener) {
        getConfirmView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }
}
