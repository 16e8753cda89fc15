/*
 * A two-button prompt asking the user to log in. By default the right button dismisses the dialog
 * and has the dialog's Activity start LoginActivity for a result with request code 0.
 * setOnClickCommit replaces that default with the caller's own listener.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.tourist.activity.LoginActivity;

public class LoginHintDialog extends CommonTwoDialog implements View.OnClickListener {
    private TextView title;
    private View.OnClickListener listener;


    public LoginHintDialog(Activity context) {
        super(context, R.layout.dialog_common2, R.layout.dialog_login_hint);
        title = (TextView) findViewById(R.id.title);
        getLeftButton().setText("再看看");
        getRightButton().setText("立即登录");
        // The default handler is this class's onClick, and it is lost once setOnClickCommit
        // installs another listener.
        getRightButton().setOnClickListener(this);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnClickCommit(View.OnClickListener l) {
        getRightButton().setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        ((Activity) getContext()).startActivityForResult(new Intent(getContext(), LoginActivity.class), 0);
        if (listener != null) listener.onClick(v);
    }
}
