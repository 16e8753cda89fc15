/*
 * Tells the user they are not logged in, using the audit-style two-button layout. It offers a
 * login button (confirm, in the selected-tab colour) and a browse-only button (cancel).
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class LoginPromptDialog extends TwoButtonDialog {

    private TextView titleView = findViewByIdNoCast(R.id.title);

    public LoginPromptDialog(Activity context) {
        super(context, R.layout.dialog_audit);
        titleView.setText("您尚未登录“随心游”");
        getConfirmView().setText(R.string.login_immediately);
        getCancelView().setText(R.string.looklook);
        getConfirmView().setTextColor(ContextCompat.getColor(getContext(), R.color.tab_textColor_seletet));
    }

    /**
     * The caller's listener starts the login; the cancel button keeps whatever behaviour the base
     * class gives it.
     */
    public void setLoginListener(View.OnClickListener listener){
        getConfirmView().setOnClickListener(listener);
    }
}
