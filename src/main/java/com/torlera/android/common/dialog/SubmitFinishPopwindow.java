/*
 * Shows a centred confirmation popup after a submission. Tapping its button dismisses the popup
 * and then calls the optional listener. Any dismissal, by the button or otherwise, also finishes
 * the host Activity.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.utils.CommonPopup;

public class SubmitFinishPopwindow extends CommonPopup implements View.OnClickListener {

    private android.view.View.OnClickListener listener;
    public SubmitFinishPopwindow(Activity context) {
        super(context);
    }

    public void setListener(android.view.View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, and onDismiss finishes the Activity, so
        // the listener runs while the Activity is already finishing.
        dismiss();
        if(listener != null)
            listener.onClick(v);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // getContext() is the Activity given to the constructor, so closing this popup always
        // closes that screen too.
        getContext().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View e = inflater.inflate(R.layout.dialog_submit_finish, null);
        e.findViewById(R.id.submit_btn).setOnClickListener(this);
        return e;
    }

    @Override
    public void show(View v) {
        // The anchor view is only used to reach its window; the popup is always centred there with
        // no offset.
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
