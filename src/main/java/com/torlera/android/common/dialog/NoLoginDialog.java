/*
 * A two-button prompt shown when the user is not logged in. It has a fixed title, button labels
 * taken from string resources and a distinct text colour on the right button. The caller supplies
 * the login action through setOnClickCommit, which sets the right button's listener.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class NoLoginDialog extends CommonTwoDialog {
    private TextView title;

    public NoLoginDialog(Activity context) {
        super(context, R.layout.dialog_audit);
        title = (TextView) findViewById(R.id.title);
        title.setText("您尚未登录“随心游”");
        getRightButton().setText(R.string.login_immediately);
        getLeftButton().setText(R.string.looklook);
        getRightButton().setTextColor(ContextCompat.getColor(getContext(), R.color.tab_textColor_seletet));
    }

    public void setOnClickCommit(View.OnClickListener l) {
        getRightButton().setOnClickListener(l);
    }
}
