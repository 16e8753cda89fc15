/*
 * A centred popup with one submit button. A click dismisses the popup, then calls clickListener
 * when it is non-null. Whenever onDismiss runs, the owning activity is finished.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.utils.PopupWindowBase;

public class SendFinishDialog extends PopupWindowBase implements View.OnClickListener {
    private View.OnClickListener clickListener;

    public SendFinishDialog(Activity context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_send_finish, null);
        root.findViewById(R.id.submit_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void showAt(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (clickListener != null)
            clickListener.onClick(view);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // This runs on any dismissal that reaches onDismiss, not only the button's, so closing the
        // popup always ends the activity.
        getActivity().finish();
    }
}
