/*
 * Centered popup shown when sending has finished. Its single button dismisses it and then calls an
 * optional listener, and the host activity is finished when the popup is dismissed.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.torlera.android.R;
import com.torlera.android.common.utils.CommonPopup;

/**
 * 寄送完成的弹框
 */
public class SendFinishPopwindow extends CommonPopup implements View.OnClickListener {
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener listener;
    public SendFinishPopwindow(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, and onDismiss finishes the host activity; the listener is called
        // after that.
        dismiss();
        if(listener!=null){
            listener.onClick(v);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Any dismissal that reaches this callback also finishes the host activity.
        getContext().finish();
    }


    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_send_finish, null);
        view.findViewById(R.id.submit_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void show(View v) {
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
