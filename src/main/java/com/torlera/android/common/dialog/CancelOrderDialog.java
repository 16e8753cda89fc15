/*
 * A two-button confirmation for cancelling an order, with a fixed prompt, fixed button texts and
 * both buttons in the text_gray colour. Callers attach behaviour through the two setters.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class CancelOrderDialog extends TwoButtonDialog {

    private TextView titleView;

    public CancelOrderDialog(Activity activity) {
        super(activity, R.layout.dialog_text);
        titleView = (TextView) findChildView(R.id.title);
        titleView.setText("取消后，订单将失效。\n您确定要取消订单吗？");
        getCancelView().setText("关闭");
        getConfirmView().setText("确定");
        getCancelView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        getConfirmView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));;
    }

    /**
     * The confirm button has no default handler. Until this is called, tapping it does nothing.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        getConfirmView().setOnClickListener(listener);
    }

    /**
     * This replaces the base's dismiss-on-cancel handler, so the given listener must dismiss the
     * dialog itself if it should close.
     */
    public void setCancelListener(View.OnClickListener listener) {
        getCancelView().setOnClickListener(listener);
    }
}
